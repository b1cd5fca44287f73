/*
 * Blocks items by category: MATERIAL_MAP ties each material to a category key that names a section
 * under "itens" in the gtravar config, and TravadorManager decides whether a key is blocked and
 * whether a player is immune. The four event handlers follow one pattern: skip immune players,
 * look up the key, check the block and the per-action flag, cancel, then optionally notify. A
 * repeating timer started by the constructor strips blocked materials from inventories. Staff
 * notifications go through notificarStaff, which throttles them per player and item label using
 * spamCache.
 */
package com.ralvavia.plugin.listeners;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.managers.TravadorManager;
import com.ralvavia.plugin.utils.MessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * Listener do GTravar — bloqueia itens da categoria de travamento.
 */
public class GTravarListener implements Listener {

    private final RalvaviaPlugin plugin;
    // Cooldown de notificação por jogador+item para evitar spam
    private final Map<String, Long> spamCache = new HashMap<>();

    /**
     * Handle of the current repeating sweep; null before the first start and after
     * cancelarTarefaVerificacao cancels a live task.
     */
    private BukkitTask tarefaVerificacao;

    /**
     * Starts the sweep immediately, so plugin.getConfigManager() must already return the gtravar
     * config when this listener is constructed.
     */
    public GTravarListener(RalvaviaPlugin plugin) {
        this.plugin = plugin;
        iniciarTarefaVerificacao();
    }

    /**
     * Inicia tarefa periódica que varre inventários a cada X segundos.
     */
    public void iniciarTarefaVerificacao() {
        // Cancelling first keeps a second call from leaving two sweeps running side by side.
        cancelarTarefaVerificacao();
        // Seconds from the config, converted to ticks at 20 per second: the default 60 becomes
        // 1200.
        long intervalo = plugin.getConfigManager().getGtravarConfig()
                .getLong("intervalo_verificacao", 60) * 20L;
        // The interval doubles as the initial delay, so the first sweep comes one full interval
        // after starting; runTaskTimer runs it on the server thread.
        tarefaVerificacao = Bukkit.getScheduler().runTaskTimer(plugin, this::verificarInventarios, intervalo, intervalo);
    }

    /**
     * Does nothing when no task exists or it is already cancelled, so it can be called repeatedly.
     */
    public void cancelarTarefaVerificacao() {
        if (tarefaVerificacao != null && !tarefaVerificacao.isCancelled()) {
            tarefaVerificacao.cancel();
            tarefaVerificacao = null;
        }
    }

    /**
     * Only keys present under "itens" in the config are swept, and the sweep ignores the
     * per-action flags: once a key is blocked, every material mapped to it is taken from each
     * non-immune online player, e.g. a blocked "pistao" removes both PISTON and STICKY_PISTON
     * stacks.
     */
    private void verificarInventarios() {
        TravadorManager tm = plugin.getTravadorManager();
        FileConfiguration cfg = plugin.getConfigManager().getGtravarConfig();
        ConfigurationSection itens = cfg.getConfigurationSection("itens");
        // Without an "itens" section nothing is swept.
        if (itens == null) return;

        for (Player player : new ArrayList<>(Bukkit.getOnlinePlayers())) {
            if (tm.isImune(player)) continue;

            for (String key : itens.getKeys(false)) {
                if (!tm.isBloqueado(key)) continue;

                // Para cada material associado a esta categoria de itens
                List<Material> materiais = getMateriais(key);
                for (Material mat : materiais) {
                    if (player.getInventory().contains(mat)) {
                        // Inventory.remove(Material) removes all stacks of that type, whatever
                        // their amount.
                        player.getInventory().remove(mat);
                    }
                }
            }
        }
    }

    /**
     * Skips pickups another handler already cancelled; HIGHEST and MONITOR handlers still run
     * after this one.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        // Only players are checked; other entities that pick up items are ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;

        Material tipo = event.getItem().getItemStack().getType();
        String key = MATERIAL_MAP.get(tipo);
        // Materials outside MATERIAL_MAP are never blocked by this listener.
        if (key == null) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravarConfig();
        if (!tm.isBloqueado(key)) return;
        // Pickup blocking defaults to true, so a blocked key with no bloquear_pickup entry still
        // stops pickups.
        if (!cfg.getBoolean("itens." + key + ".bloquear_pickup", true)) return;

        event.setCancelled(true);
        // Notification is opt-in per key; nome_gui falls back to the raw key as the item label.
        if (cfg.getBoolean("itens." + key + ".notificar", false)) {
            notificarStaff(player, cfg.getString("itens." + key + ".nome_gui", key), "Pegou");
        }
    }

    // Not ignoreCancelled: a click into the air arrives already cancelled, yet the item is still used.
    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;

        // Null when the hand is empty.
        ItemStack item = event.getItem();
        if (item == null) return;
        Material tipo = item.getType();
        String key = MATERIAL_MAP.get(tipo);
        if (key == null) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravarConfig();
        if (!tm.isBloqueado(key)) return;
        if (!cfg.getBoolean("itens." + key + ".bloquear_uso", true)) return;

        event.setCancelled(true);
        // Removemos o balde do jogador
        if (tipo == Material.LAVA_BUCKET || tipo == Material.WATER_BUCKET) {
            // Removes every stack of that bucket type, not only the held one; other blocked items
            // stay in the inventory and are only kept from being used.
            player.getInventory().remove(tipo);
        }
        if (cfg.getBoolean("itens." + key + ".notificar", false)) {
            notificarStaff(player, cfg.getString("itens." + key + ".nome_gui", key), "Usou");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;

        // Uses the item's type, since a placed block can differ from it (redstone wire, wall signs).
        Material tipo = event.getItemInHand().getType();
        String key = MATERIAL_MAP.get(tipo);
        if (key == null) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravarConfig();
        if (!tm.isBloqueado(key)) return;
        // Unlike pickup and use, placement is only blocked when bloquear_colocacao is explicitly
        // true.
        if (!cfg.getBoolean("itens." + key + ".bloquear_colocacao", false)) return;

        event.setCancelled(true);
        if (cfg.getBoolean("itens." + key + ".notificar", false)) {
            notificarStaff(player, cfg.getString("itens." + key + ".nome_gui", key), "Colocou");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        HumanEntity human = event.getWhoClicked();
        // getWhoClicked returns a HumanEntity, so non-player humans are skipped.
        if (!(human instanceof Player player)) return;
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;

        // Judged by the recipe's result type, i.e. what would be produced, not by the ingredients.
        ItemStack result = event.getRecipe().getResult();
        Material tipo = result.getType();
        String key = MATERIAL_MAP.get(tipo);
        if (key == null) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravarConfig();
        if (!tm.isBloqueado(key)) return;
        // Craft blocking defaults to false, like placement.
        if (!cfg.getBoolean("itens." + key + ".bloquear_craft", false)) return;

        event.setCancelled(true);
        if (cfg.getBoolean("itens." + key + ".notificar", false)) {
            notificarStaff(player, cfg.getString("itens." + key + ".nome_gui", key), "Craftou");
        }
    }

    // ── Notificação Staff ─────────────────────────────

    private void notificarStaff(Player player, String item, String acao) {
        // Sends one line to each online player holding either staff permission, unless the manager
        // has notifications off or the same player and item label was announced within the
        // cooldown.
        TravadorManager tm = plugin.getTravadorManager();
        if (!tm.isNotificacoesAtivas()) return;

        // The key uses the display label, not the config key, so categories sharing a nome_gui
        // share one cooldown per player.
        String chaveSpam = player.getName() + ":" + item;
        // Seconds to milliseconds: the default 3 gives 3000.
        long cooldown = plugin.getConfigManager().getGtravarConfig()
                .getLong("cooldown_notificacao", 3) * 1000L;

        if (spamCache.containsKey(chaveSpam)) {
            // With the default: last sent at 10000 ms, now 12000 ms, 2000 < 3000 so it is dropped;
            // at 13000 ms it goes out.
            if (System.currentTimeMillis() - spamCache.get(chaveSpam) < cooldown) return;
        }
        // Refreshed only when a message is sent, so dropped attempts do not extend the window.
        spamCache.put(chaveSpam, System.currentTimeMillis());

        String prefix = plugin.getConfigManager().getPrefix();
        String msg = prefix + "&e" + player.getName() + " &7→ &c" + acao + " &f" + item;

        for (Player p : Bukkit.getOnlinePlayers()) {
            // Either permission is enough; the offending player also receives the line if they
            // hold one.
            if (p.hasPermission("ralvavia.notify") || p.hasPermission("ralvavia.gtravar")) {
                MessageUtil.send(p, msg);
            }
        }
    }

    // ── Helper: mapear chave → materiais ──────────────

    private List<Material> getMateriais(String key) {
        // Reverse lookup that scans the whole map on every call; HashMap order does not matter for
        // removal. An unknown key yields an empty list, so the sweep does nothing for it.
        List<Material> lista = new ArrayList<>();
        for (Map.Entry<Material, String> entry : MATERIAL_MAP.entrySet()) {
            if (entry.getValue().equals(key)) {
                lista.add(entry.getKey());
            }
        }
        return lista;
    }

    // ── Mapa de Material → chave do config ───────────
    private static final Map<Material, String> MATERIAL_MAP = buildMaterialMap();

    /**
     * Built once at class initialization. Several materials can share one key, which lets one
     * category cover related items such as both pistons or every boat; keys should match section
     * names under "itens", otherwise each handler falls back to its defaults.
     */
    private static Map<Material, String> buildMaterialMap() {
        Map<Material, String> m = new HashMap<>();

        // Fluidos e Explosivos
        m.put(Material.LAVA_BUCKET,       "lava");
        m.put(Material.WATER_BUCKET,      "agua");
        m.put(Material.FLINT_AND_STEEL,   "fogo");
        m.put(Material.TNT,               "tnt");
        m.put(Material.TNT_MINECART,      "tnt");
        m.put(Material.END_CRYSTAL,       "cristal");
        m.put(Material.RESPAWN_ANCHOR,    "ancara_renascimento");
        m.put(Material.WITHER_SKELETON_SKULL, "wither");
        m.put(Material.SPONGE,            "esponja");
        m.put(Material.WET_SPONGE,        "esponja");

        // ---- Itens de redstone ----
        m.put(Material.REDSTONE,          "redstone");
        m.put(Material.REDSTONE_BLOCK,    "redstone");
        m.put(Material.REDSTONE_TORCH,    "tocha");
        m.put(Material.REPEATER,          "repetidor");
        m.put(Material.COMPARATOR,        "comparador");
        m.put(Material.PISTON,            "pistao");
        m.put(Material.STICKY_PISTON,     "pistao");
        m.put(Material.OBSERVER,          "observer");
        m.put(Material.DISPENSER,         "ejetor");
        m.put(Material.DROPPER,           "ejetor");
        m.put(Material.HOPPER,            "funil");
        m.put(Material.HOPPER_MINECART,   "funil");
        m.put(Material.REDSTONE_LAMP,     "luz");
        m.put(Material.SCULK_SENSOR,      "luz"); // Associado a luz também
        m.put(Material.CALIBRATED_SCULK_SENSOR, "luz");

        // ---- Veículos ----
        m.put(Material.OAK_BOAT,          "veiculos");
        m.put(Material.SPRUCE_BOAT,       "veiculos");
        m.put(Material.BIRCH_BOAT,        "veiculos");
        m.put(Material.JUNGLE_BOAT,       "veiculos");
        m.put(Material.ACACIA_BOAT,       "veiculos");
        m.put(Material.DARK_OAK_BOAT,     "veiculos");
        m.put(Material.CHERRY_BOAT,       "veiculos");
        m.put(Material.MANGROVE_BOAT,     "veiculos");
        m.put(Material.BAMBOO_RAFT,       "veiculos");
        m.put(Material.OAK_CHEST_BOAT,    "veiculos");
        m.put(Material.SPRUCE_CHEST_BOAT, "veiculos");
        m.put(Material.BIRCH_CHEST_BOAT,  "veiculos");
        m.put(Material.JUNGLE_CHEST_BOAT, "veiculos");
        m.put(Material.ACACIA_CHEST_BOAT, "veiculos");
        m.put(Material.DARK_OAK_CHEST_BOAT, "veiculos");
        m.put(Material.CHERRY_CHEST_BOAT, "veiculos");
        m.put(Material.MANGROVE_CHEST_BOAT, "veiculos");
        m.put(Material.BAMBOO_CHEST_RAFT, "veiculos");
        // Only the plain MINECART is here; TNT_MINECART and HOPPER_MINECART belong to their own
        // keys above.
        m.put(Material.MINECART,          "veiculos");

        // ---- Slime e Mel ----
        m.put(Material.SLIME_BLOCK,       "slime");
        m.put(Material.HONEY_BLOCK,       "slime");

        // ---- Placas de sinalização ----
        m.put(Material.OAK_SIGN,          "placas");
        m.put(Material.BIRCH_SIGN,        "placas");
        m.put(Material.SPRUCE_SIGN,       "placas");
        m.put(Material.JUNGLE_SIGN,       "placas");
        m.put(Material.ACACIA_SIGN,       "placas");
        m.put(Material.DARK_OAK_SIGN,     "placas");
        m.put(Material.CHERRY_SIGN,       "placas");
        m.put(Material.BAMBOO_SIGN,       "placas");
        m.put(Material.MANGROVE_SIGN,     "placas");
        m.put(Material.WARPED_SIGN,       "placas");
        m.put(Material.CRIMSON_SIGN,      "placas");

        // ---- Livros ----
        m.put(Material.WRITABLE_BOOK,     "livros");
        m.put(Material.WRITTEN_BOOK,      "livros");

        // ---- Fogos de artifício ----
        m.put(Material.FIREWORK_ROCKET,   "fogos");

        // ---- Beacon ----
        m.put(Material.BEACON,            "beacon");

        // ---- Bedrock ----
        m.put(Material.BEDROCK,           "bedrock");

        // ---- Command Blocks ----
        m.put(Material.COMMAND_BLOCK,     "comandos_blocos");
        m.put(Material.CHAIN_COMMAND_BLOCK, "comandos_blocos");
        m.put(Material.REPEATING_COMMAND_BLOCK, "comandos_blocos");

        // Read-only, so the static map cannot change after initialization.
        return Collections.unmodifiableMap(m);
    }
}
