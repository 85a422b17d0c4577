/*
 * An ArrayList that records whether any mutating call has been made on it, so a caller can poll
 * for changes instead of comparing contents. Each overridden mutator raises a shared boolean
 * before delegating to ArrayList, and detectModifications reads and clears it. Iterators, list
 * iterators and sub-list views are wrapped in inner classes that raise the same outer flag on
 * their own writes, so edits made through them are seen too. Read-only calls pass straight
 * through.
 */
package team.luxinfine.thaumcraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public final class ModControlArrayList<V> extends ArrayList<V>
{
	/**
	 * A single dirty bit shared by the list and all of its wrapped views and iterators. It stays
	 * true until detectModifications consumes it.
	 */
	private boolean modified;
	
	// Returns whether the list was modified since the last call and resets the flag
	public boolean detectModifications()
	{
		// Example: after add(x), the first call returns true and clears the flag. A second call
		// returns false until another mutator runs.
		if(this.modified)
		{
			this.modified = false;
			return true;
		}
		return false;
	}
	
	/**
	 * The flag is raised before delegating, so it is set even when the call throws, as with an
	 * out-of-range index, or when the new element equals the old one.
	 */
	@Override
	public V set(int index, V element)
	{
		this.modified = true;
		return super.set(index, element);
	}

	@Override
	public boolean add(V v)
	{
		this.modified = true;
		return super.add(v);
	}

	@Override
	public void add(int index, V element)
	{
		this.modified = true;
		super.add(index, element);
	}

	@Override
	public V remove(int index)
	{
		this.modified = true;
		return super.remove(index);
	}

	/**
	 * Flags the list even when o is absent and false is returned. Here and in removeAll, retainAll
	 * and removeIf, the flag marks attempts rather than actual changes.
	 */
	@Override
	public boolean remove(Object o)
	{
		this.modified = true;
		return super.remove(o);
	}

	@Override
	public void clear()
	{
		this.modified = true;
		super.clear();
	}

	/**
	 * An empty collection still sets the flag, though nothing is added.
	 */
	@Override
	public boolean addAll(Collection<? extends V> c)
	{
		this.modified = true;
		return super.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends V> c)
	{
		this.modified = true;
		return super.addAll(index, c);
	}

	@Override
	public boolean removeAll(Collection<?> c)
	{
		this.modified = true;
		return super.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c)
	{
		this.modified = true;
		return super.retainAll(c);
	}

	@Override
	public void replaceAll(UnaryOperator<V> operator)
	{
		this.modified = true;
		super.replaceAll(operator);
	}

	@Override
	public boolean removeIf(Predicate<? super V> filter)
	{
		this.modified = true;
		return super.removeIf(filter);
	}

	/**
	 * Flagged as well, since this protected method removes elements without passing through the
	 * public mutators above.
	 */
	@Override
	protected void removeRange(int fromIndex, int toIndex)
	{
		this.modified = true;
		super.removeRange(fromIndex, toIndex);
	}

	@Override
	public void sort(Comparator<? super V> c)
	{
		this.modified = true;
		super.sort(c);
	}

	/**
	 * Wrapping the ArrayList iterator routes remove, set and add through ListIteratorImpl so they
	 * raise the flag. Plain traversal does not.
	 */
	@Override
	public ListIterator<V> listIterator()
	{
		return new ListIteratorImpl(super.listIterator(0));
	}

	@Override
	public ListIterator<V> listIterator(int index)
	{
		return new ListIteratorImpl(super.listIterator(index));
	}

	/**
	 * Hands out the same list-iterator wrapper from position 0, so Iterator.remove inside a loop
	 * is tracked.
	 */
	@Override
	public Iterator<V> iterator()
	{
		return new ListIteratorImpl(super.listIterator(0));
	}
	
	/**
	 * The ArrayList view writes through to this list's storage, so it is wrapped to flag this
	 * outer list on writes made through the view.
	 */
	@Override
	public List<V> subList(int fromIndex, int toIndex)
	{
		return new SubListImpl(super.subList(fromIndex, toIndex));
	}
	
	/**
	 * Forwards every List method to the wrapped view. The methods that can change contents set the
	 * enclosing list's flag first.
	 */
	final class SubListImpl implements List<V>
	{
		private final List<V> inner;
		
		SubListImpl(List<V> inner)
		{
			this.inner = inner;
		}
		
		/**
		 * Read-only members such as size, contains, get and indexOf forward without touching the
		 * flag.
		 */
		@Override public int size() { return this.inner.size(); }
		@Override public boolean isEmpty() { return this.inner.isEmpty(); }
		@Override public boolean contains(Object o) { return this.inner.contains(o); }
		@Override public Iterator<V> iterator() { return new ListIteratorImpl(this.inner.listIterator()); }
		@Override public Object[] toArray() { return this.inner.toArray(); }
		@Override public <T> T[] toArray(T[] a) { return this.inner.toArray(a); }
		@Override public boolean add(V v) { ModControlArrayList.this.modified = true; return this.inner.add(v); }
		@Override public boolean remove(Object o) { ModControlArrayList.this.modified = true; return this.inner.remove(o); }
		@Override public boolean containsAll(Collection<?> c) { return this.inner.containsAll(c); }
		@Override public boolean addAll(Collection<? extends V> c) { ModControlArrayList.this.modified = true; return this.inner.addAll(c); }
		@Override public boolean addAll(int index, Collection<? extends V> c) { ModControlArrayList.this.modified = true; return this.inner.addAll(index, c); }
		@Override public boolean removeAll(Collection<?> c) { ModControlArrayList.this.modified = true; return this.inner.removeAll(c); }
		@Override public boolean retainAll(Collection<?> c) { ModControlArrayList.this.modified = true; return this.inner.retainAll(c); }
		@Override public void clear() { ModControlArrayList.this.modified = true; this.inner.clear(); }
		@Override public V get(int index) { return this.inner.get(index); }
		@Override public V set(int index, V element) { ModControlArrayList.this.modified = true; return this.inner.set(index, element); }
		@Override public void add(int index, V element) { ModControlArrayList.this.modified = true; this.inner.add(index, element); }
		@Override public V remove(int index) { ModControlArrayList.this.modified = true; return this.inner.remove(index); }
		@Override public int indexOf(Object o) { return this.inner.indexOf(o); }
		@Override public int lastIndexOf(Object o) { return this.inner.lastIndexOf(o); }
		@Override public ListIterator<V> listIterator() { return new ListIteratorImpl(this.inner.listIterator()); }
		@Override public ListIterator<V> listIterator(int index) { return new ListIteratorImpl(this.inner.listIterator(index)); }
		/**
		 * A sub-list of a sub-list is wrapped again, so it still flags the same outer list.
		 */
		@Override public List<V> subList(int fromIndex, int toIndex) { return new SubListImpl(this.inner.subList(fromIndex, toIndex)); }
		@Override public void replaceAll(UnaryOperator<V> operator) { ModControlArrayList.this.modified = true; this.inner.replaceAll(operator); }
		@Override public boolean removeIf(Predicate<? super V> filter) { ModControlArrayList.this.modified = true; return this.inner.removeIf(filter); }
		@Override public void sort(Comparator<? super V> c) { ModControlArrayList.this.modified = true; this.inner.sort(c); }
		@Override public void forEach(Consumer<? super V> action) { this.inner.forEach(action); }
		@Override public int hashCode() { return this.inner.hashCode(); }
		@Override public boolean equals(Object obj) { return this.inner.equals(obj); }
		@Override public String toString() { return this.inner.toString(); }
	}
	
	/**
	 * Wraps a list iterator and leaves position and fail-fast checks to it. Only remove, set and
	 * add raise the outer flag.
	 */
	final class ListIteratorImpl implements ListIterator<V>
	{
		private final ListIterator<V> inner;
		
		ListIteratorImpl(ListIterator<V> inner)
		{
			this.inner = inner;
		}
		
		@Override public boolean hasNext() { return this.inner.hasNext(); }
		@Override public V next() { return this.inner.next(); }
		@Override public boolean hasPrevious() { return this.inner.hasPrevious(); }
		@Override public V previous() { return this.inner.previous(); }
		@Override public int nextIndex() { return this.inner.nextIndex(); }
		@Override public int previousIndex() { return this.inner.previousIndex(); }
		/**
		 * The flag is set before delegating, so a remove that throws, such as one before next,
		 * still marks the list.
		 */
		@Override public void remove() { ModControlArrayList.this.modified = true; this.inner.remove(); }
		@Override public void set(V v) { ModControlArrayList.this.modified = true; this.inner.set(v); }
		@Override public void add(V v) { ModControlArrayList.this.modified = true; this.inner.add(v); }
		@Override public void forEachRemaining(Consumer<? super V> action) { this.inner.forEachRemaining(action); }
		@Override public int hashCode() { return this.inner.hashCode(); }
		@Override public boolean equals(Object obj) { return this.inner.equals(obj); }
		@Override public String toString() { return this.inner.toString(); }
	}
}
