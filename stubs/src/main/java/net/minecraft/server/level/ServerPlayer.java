// Stand-in for Minecraft's server player, with the server's death and respawn.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        List<ItemStack> drops = getInventory().removeAllItems();
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this)).isCanceled()) {
            drops.forEach(stack -> level().addFreshEntity(new ItemEntity(level(), stack)));
        }
        // A spectator still drops an orb here; Minecraft gives a spectator no experience reward.
        if (!NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this)).isCanceled() && experienceLevel > 0) {
            level().addFreshEntity(new ExperienceOrb(level(), Math.min(experienceLevel * 7, 100)));
        }
    }

    // A clone that is not a death (leaving the End) keeps everything.
    public ServerPlayer respawn(boolean wasDeath) {
        ServerPlayer clone = new ServerPlayer(level(), getGameProfile());
        // A spectator's clone starts empty here, while Minecraft also copies inventory and
        // experience for spectators.
        if (!wasDeath || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            clone.getInventory().load(getInventory().save(new ListTag()));
            clone.experienceLevel = experienceLevel;
            clone.experienceProgress = experienceProgress;
            clone.totalExperience = totalExperience;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(clone, this, wasDeath));
        level().entities.remove(this);
        level().addFreshEntity(clone);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(clone));
        return clone;
    }
}
