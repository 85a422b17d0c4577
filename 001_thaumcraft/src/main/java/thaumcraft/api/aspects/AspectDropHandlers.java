/*
 * Converts an aspect orb's value into items through registered planners, then spawns whatever
 * aspect is left as an orb. Each planner gets a Drop holding the amount not yet converted. A
 * planner may answer with a Conversion: an item, its aspect cost per item, an optional inventory
 * to fill first, and data merged onto any dropped item entity. spawn charges aspect only for items
 * inserted or spawned, so leftovers pass to later planners and finally to the orb.
 */
package thaumcraft.api.aspects;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

import vellenix.content.AspectOrbEntity;

import thaumcraft.api.util.ExtensionRegistry;

public final class AspectDropHandlers {
    public record Drop(ServerLevel level,LivingEntity victim,vellenix.aspect.Aspect aspect,int amount,Vec3 position,Vec3 velocity){}
    public record Conversion(ItemStack item,int aspectCost,Inventory receiver,CompoundTag entityData){
        /**
         * Rejects a cost below 1, which would otherwise divide by zero in spawn, and rejects an
         * item for which m_41619_ holds.
         */
        public Conversion {item=item.m_255036_(1);entityData=entityData.m_6426_();
            if(item.m_41619_()||aspectCost<1) throw new IllegalArgumentException("Invalid aspect drop conversion");}
        @Override public ItemStack item(){return item.m_41777_();}
        @Override public CompoundTag entityData(){return entityData.m_6426_();}
    }
    private AspectDropHandlers(){}
    private static final ExtensionRegistry<Function<Drop,Optional<Conversion>>> HANDLERS=new ExtensionRegistry<>();
    public static void registerHandler(String id,int priority,Function<Drop,Optional<Conversion>> handler){HANDLERS.register(id,priority,handler);}

    public static boolean spawn(ServerLevel level,LivingEntity victim,AspectOrbEntity original){
        int remaining=original.value();
        for(var handler:HANDLERS.entries()){
            if(remaining==0)break;
            Optional<Conversion>plan;
            // A planner that throws or returns null is logged and skipped. Each planner is offered
            // only what earlier planners left.
            try{plan=Objects.requireNonNull(handler.value().apply(new Drop(level,victim,original.aspect(),remaining,original.m_20182_(),original.m_20184_())));}
            catch(RuntimeException failure){LoggerFactory.getLogger(AspectDropHandlers.class).warn("Drop planner failed: "+handler.id(),failure);continue;}
            if(plan.isEmpty())continue;
            Conversion conversion=plan.get();
            // Integer division keeps the remainder as aspect: remaining 10 at cost 3 gives 3 items
            // and leaves 1.
            for(int items=remaining/conversion.aspectCost();items>0;){
                ItemStack stack=conversion.item();int batch=Math.min(items,stack.m_41741_());stack.m_41764_(batch);
                if(conversion.receiver()!=null){
                    // Snapshot the inventory so a failed insertion can be restored.
                    var receiver=conversion.receiver();var before=new ArrayList<ItemStack>();
                    for(int slot=0;slot<receiver.m_6643_();slot++)before.add(receiver.m_8020_(slot).m_41777_());
                    try{receiver.m_36054_(stack);}catch(RuntimeException failure){
                        // Restores every slot from the snapshot and rebuilds the full batch, so
                        // the whole batch falls through to being dropped.
                        for(int slot=0;slot<before.size();slot++)receiver.m_6836_(slot,before.get(slot));receiver.m_6596_();stack=conversion.item();stack.m_41764_(batch);
                        LoggerFactory.getLogger(AspectDropHandlers.class).warn("Drop insertion rolled back",failure);}
                }
                // The receiver's share is charged before dropping, so it stays paid for even if
                // the spawn below fails.
                int accepted=batch-stack.m_41613_();remaining-=accepted*conversion.aspectCost();items-=accepted;
                if(stack.m_41619_())continue;
                ItemEntity entity=new ItemEntity(level,original.m_20185_(),original.m_20186_(),original.m_20189_(),stack);
                entity.getPersistentData().m_128391_(conversion.entityData());
                int delivered=stack.m_41613_();boolean spawned;
                // When spawning throws, the entity counts as spawned only if the level returns
                // this same instance for its m_20148_ id.
                try{spawned=level.m_7967_(entity);}catch(RuntimeException failure){spawned=level.m_8791_(entity.m_20148_())==entity;
                    LoggerFactory.getLogger(AspectDropHandlers.class).warn("Drop spawn callback failed; attached={}",spawned,failure);}
                // A refused spawn ends this conversion without charging, leaving its aspect for
                // later planners or the orb.
                if(!spawned)break;remaining-=delivered*conversion.aspectCost();items-=delivered;
            }
        }
        if(remaining==0)return true;
        // Nothing was converted, so the original orb itself is spawned.
        if(remaining==original.value())return level.m_7967_(original);
        AspectOrbEntity remainder=new AspectOrbEntity(level,original.m_20185_(),original.m_20186_(),original.m_20189_(),original.aspect(),remaining);
        remainder.m_20256_(original.m_20184_());return level.m_7967_(remainder);
    }
}
