// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** Everything the player receives goes to the server's output as "[nick] text". */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final Consumer<String> saida;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private InventoryView openInventory;

    public Player(String name, UUID uniqueId, World world, Consumer<String> saida) {
        super(EntityType.PLAYER, world);
        this.name = name;
        this.uniqueId = uniqueId;
        this.saida = saida;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uniqueId; }
    public boolean isOnline() { return Bukkit.getPlayerExact(name) == this; }
    public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }

    /** Operators have every permission, other players none. */
    @Override public boolean hasPermission(String permission) { return op; }

    @Override public void sendMessage(String message) { saida.accept("[" + name + "] " + message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        saida.accept("[" + name + "] title: " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        saida.accept("[" + name + "] sound: " + sound);
    }

    public GameMode getGameMode() { return gameMode; }

    /** The mode changes only when no handler cancelled the event. */
    public void setGameMode(GameMode mode) {
        if (mode == gameMode) return;
        PlayerGameModeChangeEvent evento = new PlayerGameModeChangeEvent(this, mode);
        Bukkit.getPluginManager().callEvent(evento);
        if (evento.isCancelled()) return;
        gameMode = mode;
        saida.accept("[" + name + "] gamemode: " + mode);
    }

    public Inventory getInventory() { return inventory; }
    /**
     * Null when nothing is open, whereas Bukkit then returns the player's own inventory view.
     */
    public InventoryView getOpenInventory() { return openInventory; }

    /**
     * Opening and closing fire no inventory open or close event, unlike Bukkit, so no handler can
     * cancel an opening.
     */
    public InventoryView openInventory(Inventory top) {
        openInventory = new InventoryView(top, inventory);
        saida.accept("[" + name + "] opened: " + top.getTitle());
        return openInventory;
    }

    public void closeInventory() {
        openInventory = null;
        saida.accept("[" + name + "] closed");
    }
}
