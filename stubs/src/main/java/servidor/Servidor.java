// Stand-in for the Minecraft server itself: it loads one plugin (a jar or a classes folder) and takes
// console lines, doing the host's part that the plugin relies on and no more; it is not the game.
package servidor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Servidor implements Server {

    private final File arquivoPlugin;
    private final File pasta;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> mundos = new LinkedHashMap<>();
    // Every player who ever joined, by nick in lower case; the ones connected are in online.
    private final Map<String, Player> jogadores = new LinkedHashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<String, PluginCommand> comandos = new HashMap<>();
    private JavaPlugin plugin;
    private boolean habilitado;

    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { imprimir(message); }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };

    /** The plugin's data folder is plugins/name/ under pasta. */
    public Servidor(File arquivoPlugin, File pasta, PrintStream out) {
        this.arquivoPlugin = arquivoPlugin;
        this.pasta = pasta;
        this.out = out;
    }

    /** java -jar servidor-stub.jar plugin.jar: console lines on standard input, until stop or its end. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Servidor servidor = new Servidor(new File(args[0]), new File("."), out);
        servidor.iniciar();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String linha;
        while ((linha = in.readLine()) != null && !linha.trim().equals("stop")) servidor.executar(linha);
        servidor.parar();
        System.exit(0);
    }

    /** Reads plugin.yml, creates the main class and enables it; an onEnable that throws disables it. */
    public void iniciar() throws IOException, ReflectiveOperationException {
        Bukkit.setServer(this);
        mundo("world");
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        URLClassLoader loader = new URLClassLoader(new URL[] {arquivoPlugin.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration yml;
        try (Reader r = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            yml = YamlConfiguration.loadConfiguration(r);
        }
        String nome = yml.getString("name", null);
        ConfigurationSection cmds = yml.getConfigurationSection("commands");
        if (cmds != null) for (String c : cmds.getKeys(false)) comandos.put(c.toLowerCase(), new PluginCommand(c));

        plugin = Class.forName(yml.getString("main", null), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(nome, yml.getString("version", null)),
                new File(pasta, "plugins/" + nome), logger(nome));
        pluginManager.addPlugin(plugin);
        plugin.getLogger().info("Enabling " + nome + " v" + plugin.getDescription().getVersion());
        try {
            plugin.onEnable();
            habilitado = true;
        } catch (Throwable t) {
            out.println("[SEVERE] Error while enabling " + nome + ", disabling it");
            t.printStackTrace(out);
            desabilitar();
        }
    }

    public void parar() {
        if (habilitado) desabilitar();
    }

    private void desabilitar() {
        habilitado = false;
        try {
            plugin.onDisable();
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
        pluginManager.disablePlugin(plugin);
        scheduler.cancelTasks(plugin);
    }

    /** One console line; README.md lists them. Any other line is a console command. */
    public void executar(String linha) {
        String[] p = linha.stripLeading().split(" ");
        try {
            switch (p[0]) {
                case "" -> { }
                case "tick" -> {
                    for (int i = 0, n = Integer.parseInt(p[1]); i < n; i++) scheduler.tick();
                }
                case "join" -> entrar(p[1], p.length > 2 ? p[2] : "world");
                case "quit" -> {
                    // This only removes the player from the online list and fires no
                    // PlayerQuitEvent, unlike a real server, which fires one on each disconnect,
                    // so quit listeners never run here; the Player object stays in jogadores, and
                    // a later join reuses it with its op flag and game mode.
                    online.remove(online(p[1]));
                    out.println(p[1] + " left the game");
                }
                case "op" -> {
                    jogador(p[1]).setOp(true);
                    out.println("Made " + p[1] + " a server operator");
                }
                case "as" -> despachar(online(p[1]), resto(linha, 2));
                case "tab" -> completar(p[1].equals("console") ? console : online(p[1]), resto(linha, 2));
                case "papi" -> imprimir(PlaceholderAPI.setPlaceholders(jogadores.get(p[2].toLowerCase()), resto(linha, 3)));
                case "give" -> {
                    ItemStack item = new ItemStack(material(p[2]), p.length > 3 ? Integer.parseInt(p[3]) : 1);
                    online(p[1]).getInventory().addItem(item);
                    out.println("Gave " + item.getAmount() + " " + item.getType() + " to " + p[1]);
                }
                case "inv" -> inventario(online(p[1]));
                case "place" -> {
                    Player j = online(p[1]);
                    acao(j, "place " + p[2], new BlockPlaceEvent(new Block(material(p.length > 3 ? p[3] : p[2])), new ItemStack(material(p[2])), j));
                }
                case "use" -> {
                    Player j = online(p[1]);
                    acao(j, "use " + p[2], new PlayerInteractEvent(j, new ItemStack(material(p[2]))));
                }
                case "craft" -> {
                    Player j = online(p[1]);
                    Material m = material(p[2]);
                    if (acao(j, "craft " + p[2], new CraftItemEvent(j, () -> new ItemStack(m)))) j.getInventory().addItem(new ItemStack(m));
                }
                case "drop" -> {
                    World w = mundo(p.length > 3 ? p[3] : "world");
                    for (int i = 0, n = p.length > 2 ? Integer.parseInt(p[2]) : 1; i < n; i++) {
                        w.dropItem(new Location(w), new ItemStack(material(p[1])));
                    }
                }
                case "pickup" -> pegar(online(p[1]), material(p[2]));
                case "summon" -> {
                    World w = mundo(p.length > 3 ? p[3] : "world");
                    for (int i = 0, n = p.length > 2 ? Integer.parseInt(p[2]) : 1; i < n; i++) {
                        w.spawnEntity(new Location(w), EntityType.valueOf(p[1].toUpperCase()));
                    }
                }
                case "shoot" -> {
                    Player j = online(p[1]);
                    Entity e = j.getWorld().spawnEntity(j.getLocation(), EntityType.valueOf(p[2].toUpperCase()));
                    pluginManager.callEvent(new ProjectileHitEvent((Projectile) e));
                }
                case "entities" -> entidades(p.length > 1 ? p[1] : null);
                case "gamemode" -> online(p[2]).setGameMode(GameMode.valueOf(p[1].toUpperCase()));
                case "tp" -> {
                    Player j = online(p[1]);
                    World w = mundo(p[2]);
                    if (j.getWorld() != w) {
                        j.teleport(new Location(w));
                        pluginManager.callEvent(new PlayerChangedWorldEvent(j));
                    }
                }
                case "view" -> ver(online(p[1]));
                case "click" -> {
                    Player j = online(p[1]);
                    pluginManager.callEvent(new InventoryClickEvent(aberto(j), Integer.parseInt(p[2]), j));
                }
                default -> despachar(console, linha.trim());
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
    }

    // ─── Players and worlds ───────────────────────────────

    private void entrar(String nick, String nomeMundo) {
        if (getPlayerExact(nick) != null) throw new IllegalArgumentException(nick + " is already online");
        World w = mundo(nomeMundo);
        // Offline-mode UUID; one who comes back keeps his game mode.
        Player j = jogadores.computeIfAbsent(nick.toLowerCase(), k -> new Player(nick,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + nick).getBytes(StandardCharsets.UTF_8)), w, this::imprimir));
        j.teleport(new Location(w));
        online.add(j);
        out.println(nick + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(j));
    }

    private Player online(String nick) {
        Player j = getPlayerExact(nick);
        if (j == null) throw new IllegalArgumentException("no player online named " + nick);
        return j;
    }

    private Player jogador(String nick) {
        Player j = jogadores.get(nick.toLowerCase());
        if (j == null) throw new IllegalArgumentException("no player has joined as " + nick);
        return j;
    }

    private World mundo(String nome) {
        return mundos.computeIfAbsent(nome, World::new);
    }

    private static Material material(String nome) {
        return Material.valueOf(nome.toUpperCase());
    }

    // ─── Commands ─────────────────────────────────────────

    private void despachar(CommandSender sender, String texto) {
        String[] partes = texto.split(" ");
        PluginCommand cmd = comandoAtivo(partes[0]);
        if (cmd == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        // A command with no executor is silently ignored here, whereas in Bukkit a PluginCommand's
        // executor defaults to its owning plugin, so that plugin's own onCommand would run.
        if (cmd.getExecutor() == null) return;
        try {
            // Unlike Bukkit's PluginCommand, this does not check the command's permission before
            // running it, and it does not send the usage message when onCommand returns false; the
            // boolean result is dropped.
            cmd.getExecutor().onCommand(sender, cmd, partes[0], Arrays.copyOfRange(partes, 1, partes.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while running this command");
            e.printStackTrace(out);
        }
    }

    /** Null when plugin.yml lacks the command or the plugin is disabled. */
    private PluginCommand comandoAtivo(String nome) {
        return habilitado ? getPluginCommand(nome) : null;
    }

    /** A trailing space gives an empty last argument. */
    private void completar(CommandSender sender, String texto) {
        String[] partes = texto.split(" ", -1);
        PluginCommand cmd = comandoAtivo(partes[0]);
        // With no tab completer this prints an empty list, whereas Bukkit first tries the executor
        // if it is also a TabCompleter and otherwise completes online player names.
        if (cmd == null || cmd.getTabCompleter() == null) {
            out.println("[]");
            return;
        }
        out.println(cmd.getTabCompleter().onTabComplete(sender, cmd, partes[0], Arrays.copyOfRange(partes, 1, partes.length)));
    }

    private static String resto(String linha, int palavras) {
        String[] partes = linha.stripLeading().split(" ", palavras + 1);
        return partes.length > palavras ? partes[palavras] : "";
    }

    // ─── The world ────────────────────────────────────────

    /** Fires the event and says whether the action went through: "nick action MATERIAL: ok|cancelled". */
    private boolean acao(Player j, String nome, Event evento) {
        pluginManager.callEvent(evento);
        boolean negado = evento instanceof PlayerInteractEvent i ? i.isItemNegado() : evento.isCancelled();
        out.println(j.getName() + " " + nome + ": " + (negado ? "cancelled" : "ok"));
        return !negado;
    }

    private void pegar(Player j, Material m) {
        Item item = (Item) j.getWorld().getEntities().stream()
                .filter(e -> e instanceof Item i && i.getItemStack().getType() == m).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no " + m + " on the ground in " + j.getWorld().getName()));
        if (acao(j, "pickup " + m, new EntityPickupItemEvent(j, item))) {
            item.remove();
            j.getInventory().addItem(item.getItemStack());
        }
    }

    private void inventario(Player j) {
        Inventory inv = j.getInventory();
        boolean vazio = true;
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) continue;
            out.println(inv.getItem(i).getType() + " x " + inv.getItem(i).getAmount());
            vazio = false;
        }
        if (vazio) out.println("empty inventory");
    }

    private void entidades(String nomeMundo) {
        Map<EntityType, Integer> contagem = new TreeMap<>();
        for (World w : mundos.values()) {
            if (nomeMundo != null && !w.getName().equals(nomeMundo)) continue;
            for (Entity e : w.getEntities()) contagem.merge(e.getType(), 1, Integer::sum);
        }
        if (contagem.isEmpty()) out.println("no entities");
        contagem.forEach((tipo, n) -> out.println(tipo + " x " + n));
    }

    private static InventoryView aberto(Player j) {
        if (j.getOpenInventory() == null) throw new IllegalArgumentException(j.getName() + " has no inventory open");
        return j.getOpenInventory();
    }

    /** Each slot whose item has a name that isn't blank: slot, material, name and lore. */
    private void ver(Player j) {
        Inventory top = aberto(j).getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            String nome = item == null ? null : item.getItemMeta().getDisplayName();
            if (nome == null || ChatColor.stripColor(nome).isBlank()) continue;
            List<String> lore = item.getItemMeta().getLore();
            imprimir(i + " " + item.getType() + " " + nome + (lore == null ? "" : " " + lore));
        }
    }

    // ─── Output ───────────────────────────────────────────

    private void imprimir(String texto) {
        out.println(ChatColor.stripColor(texto));
    }

    private Logger logger(String nome) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { imprimir("[" + r.getLevel() + "] [" + nome + "] " + r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        return log;
    }

    // ─── Server ───────────────────────────────────────────

    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public OfflinePlayer[] getOfflinePlayers() { return jogadores.values().toArray(new OfflinePlayer[0]); }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(online); }
    @Override public List<World> getWorlds() { return new ArrayList<>(mundos.values()); }
    @Override public PluginCommand getPluginCommand(String name) { return comandos.get(name.toLowerCase()); }

    @Override
    public Player getPlayerExact(String name) {
        return online.stream().filter(j -> j.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Reaches every online player and the console. */
    @Override
    public int broadcastMessage(String message) {
        online.forEach(j -> j.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }
}
