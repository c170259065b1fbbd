// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final Set<Holder<MobEffect>> effects = new HashSet<>();
    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.contains(effect); }
    /**
     * Takes a bare holder with no duration or strength; Minecraft's takes a MobEffectInstance.
     */
    public void addEffect(Holder<MobEffect> effect) { effects.add(effect); }
    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
}
