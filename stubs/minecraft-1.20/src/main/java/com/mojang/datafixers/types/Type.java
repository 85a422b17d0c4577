// Stand-in for Mojang DataFixerUpper: a type of saved data (block entity types are built without one).
package com.mojang.datafixers.types;

public abstract class Type<A> {}
