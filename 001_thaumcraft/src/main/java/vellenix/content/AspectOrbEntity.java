/*
 * Entity carrying a positive amount of one catalog aspect. ENTITIES registers the aspect_orb type
 * at 0.5 by 0.5 in the MISC category. The positional constructor checks its arguments and places a
 * new orb. The type-only constructor leaves aspect and value unset until they are read from the
 * "Aspect" and "Value" keys.
 */
package vellenix.content;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/** An orb carrying value units of one aspect, dropped by mobs; the mod class registers ENTITIES on the mod event bus. */
public class AspectOrbEntity extends Entity {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "thaumcraft");
    public static final RegistryObject<EntityType<AspectOrbEntity>> TYPE = ENTITIES.register("aspect_orb",
            () -> EntityType.Builder.<AspectOrbEntity>m_20704_(AspectOrbEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("aspect_orb"));

    /**
     * Null until set by the positional constructor or by loading.
     */
    private Aspect aspect;
    private int value;

    public AspectOrbEntity(EntityType<? extends AspectOrbEntity> type, Level level) { super(type, level); }

    public AspectOrbEntity(Level level, double x, double y, double z, Aspect aspect, int value) {
        this(TYPE.get(), level);
        // Values below 1 are rejected, after this() has already built the entity.
        if (value < 1) throw new IllegalArgumentException("Positive orb value required");
        this.aspect = Objects.requireNonNull(aspect);
        this.value = value;
        m_6034_(x, y, z);
    }

    public Aspect aspect() { return aspect; }

    public int value() { return value; }

    /** The orb keeps no synched data; aspect and value are saved only. */
    @Override protected void m_8097_() {}

    @Override protected void m_7378_(CompoundTag tag) {
        // A tag missing from the built-in catalog makes require throw instead of loading the orb.
        aspect = TCAspects.catalog().require(tag.m_128461_("Aspect"));
        value = tag.m_128451_("Value");
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Aspect", aspect.tag());
        tag.m_128405_("Value", value);
    }
}
