// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    /** Removed entities leave the world. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    /**
     * Both spawn methods ignore the location, since entities in this stub keep none, whereas
     * Bukkit puts the new entity at that spot.
     */
    public Item dropItem(Location location, ItemStack item) {
        Item entidade = new Item(this, item);
        entities.add(entidade);
        return entidade;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entidade = switch (type) {
            case ARROW -> new Arrow(this);
            case SNOWBALL -> new Snowball(this);
            case EGG -> new Egg(this);
            case EXPERIENCE_BOTTLE -> new ThrownExpBottle(this);
            case EXPERIENCE_ORB -> new ExperienceOrb(this);
            case SPECTRAL_ARROW, TRIDENT -> new Projectile(type, this);
            default -> throw new IllegalArgumentException("Cannot spawn " + type);
        };
        entities.add(entidade);
        return entidade;
    }
}
