// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class Level {
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    public Iterable<Entity> getAllEntities() { return entities; }

    /**
     * Discarded players stay in this list, unlike Minecraft's.
     */
    public List<Player> players() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }
    public Player getPlayerByUUID(UUID uuid) {
        return players().stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }
    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
}
