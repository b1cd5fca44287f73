/*
 * Holds per-item block flags, a whitelist of player names and a global notification switch, all
 * saved together in one YAML file, plus an in-memory immunity cache keyed by player name. Every
 * setter updates memory and then rewrites the whole file at once. recarregar clears memory and the
 * cache and reloads from disk. isImune combines the whitelist, a bypass permission and op status
 * and caches the result for a configurable TTL. Whitelist edits drop that player's cache entry so
 * they apply at once, but permission or op changes appear only after the TTL runs out or
 * limparCache is called.
 */
package com.ralvavia.plugin.managers;

import com.ralvavia.plugin.RalvaviaPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Gerencia bloqueios, a whitelist de imunes e as notificações,
 * persistidos em data/gtravar.yml.
 */
public class TravadorManager {

    private final RalvaviaPlugin plugin;
    private final File dataFile;
    /**
     * The loaded YAML tree is reused on every save, and its three top-level keys are rewritten
     * from memory.
     */
    private FileConfiguration dataConfig;

    // Mapa de bloqueios: item → bloqueado (true) / liberado (false)
    private final Map<String, Boolean> bloqueios = new HashMap<>();

    // Lista de jogadores imunes ao travador
    private final Set<String> whitelist = new HashSet<>();

    // Estado global do sistema de notificações
    private boolean notificacoesAtivas = true;

    // Cache do resultado de imunidade por jogador (momento da checagem e resultado)
    private final Map<String, Long>    imuneCacheTime   = new HashMap<>();
    /**
     * Both cache maps are keyed by player name and are always written or removed as a pair.
     */
    private final Map<String, Boolean> imuneCacheResult = new HashMap<>();

    public TravadorManager(RalvaviaPlugin plugin) {
        this.plugin   = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data/gtravar.yml");
        carregarDados();
    }

    // ─── Carregamento e Persistência ─────────────────────────────────

    private void carregarDados() {
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try { dataFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("[GuardaPrevenção] Não foi possível criar data/gtravar.yml: " + e.getMessage());
            }
        }

        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        // Carregar estados dos bloqueios
        if (dataConfig.contains("bloqueios")) {
            ConfigurationSection section = dataConfig.getConfigurationSection("bloqueios");
            if (section != null) {
                for (String key : section.getKeys(false)) {
                    // Each key under bloqueios becomes an item entry; a value that is not a
                    // boolean reads as false.
                    bloqueios.put(key, dataConfig.getBoolean("bloqueios." + key));
                }
            }
        }

        // Carregar whitelist
        if (dataConfig.contains("whitelist")) {
            // Adding the list to a set collapses duplicate names.
            whitelist.addAll(dataConfig.getStringList("whitelist"));
        }

        // Notificações
        notificacoesAtivas = dataConfig.getBoolean("notificacoes", true);
    }

    public void salvarDados() {
        if (!dataFile.getParentFile().exists()) dataFile.getParentFile().mkdirs();

        // Clearing the section makes the file hold exactly the keys now in the map.
        dataConfig.set("bloqueios", null); // Limpa seção antiga
        bloqueios.forEach((key, val) -> dataConfig.set("bloqueios." + key, val));

        // The set is copied into a list because the YAML layer stores lists; because it comes from
        // a HashSet, the order in the file is not stable.
        dataConfig.set("whitelist", new ArrayList<>(whitelist));

        dataConfig.set("notificacoes", notificacoesAtivas);

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("[GuardaPrevenção] Erro ao salvar data/gtravar.yml: " + e.getMessage());
        }
    }

    public void recarregar() {
        // Clearing first stops keys that were removed from disk from surviving the reload;
        // notificacoesAtivas is reset inside carregarDados.
        bloqueios.clear();
        whitelist.clear();
        imuneCacheTime.clear();
        imuneCacheResult.clear();
        carregarDados();
    }

    // ─── Lógica de Bloqueios ──────────────────────────────────────────

    public boolean isBloqueado(String item) {
        // Items never recorded count as unblocked.
        return bloqueios.getOrDefault(item, false);
    }

    public void setBloqueio(String item, boolean estado) {
        bloqueios.put(item, estado);
        salvarDados();
    }

    public void toggleBloqueio(String item) {
        // For an unknown item this stores true, because it counts as unblocked before the toggle.
        setBloqueio(item, !isBloqueado(item));
    }

    public Map<String, Boolean> getBloqueios() {
        // The map is returned as a read-only view, so callers see later changes but cannot make
        // their own.
        return Collections.unmodifiableMap(bloqueios);
    }

    // ─── Sistema de Imunidade ─────────────────────────────────────────

    /**
     * Verifica se um jogador tem imunidade ao travador.
     * Imunidade = whitelist OU permissão ralvavia.bypass OU op
     */
    public boolean isImune(Player player) {
        String nome = player.getName();

        // Usa o resultado em cache enquanto estiver dentro do TTL configurado
        long cacheTTL = plugin.getConfigManager().getGtravarConfig().getLong("cache_auth", 30L) * 1000L;
        // cache_auth is in seconds, and the default 30 becomes 30,000 ms; an entry checked 20 s
        // ago is reused, while one 31 s old is computed again.
        if (imuneCacheTime.containsKey(nome) &&
            (System.currentTimeMillis() - imuneCacheTime.get(nome)) < cacheTTL) {
            return imuneCacheResult.getOrDefault(nome, false);
        }

        // The checks short-circuit, so a whitelisted name never reaches the permission or op
        // check.
        boolean imune = whitelist.contains(nome)
            || player.hasPermission("ralvavia.bypass")
            || player.isOp();

        // The timestamp and the result are stored together so the TTL check above can trust both.
        imuneCacheTime.put(nome, System.currentTimeMillis());
        imuneCacheResult.put(nome, imune);
        return imune;
    }

    public void addImune(String nome) {
        whitelist.add(nome);
        // Dropping this player's cached result makes the new whitelist state apply on the next
        // isImune call instead of after the TTL.
        limparCachePlayer(nome);
        salvarDados();
    }

    public void removeImune(String nome) {
        whitelist.remove(nome);
        limparCachePlayer(nome);
        salvarDados();
    }

    public Set<String> getWhitelist() {
        return Collections.unmodifiableSet(whitelist);
    }

    public void limparCache() {
        imuneCacheTime.clear();
        imuneCacheResult.clear();
    }

    /** Invalida o cache de UM jogador específico */
    public void limparCachePlayer(String nome) {
        imuneCacheTime.remove(nome);
        imuneCacheResult.remove(nome);
    }

    // ─── Notificações globais ─────────────────────────────────────────

    public boolean isNotificacoesAtivas() { return notificacoesAtivas; }

    /**
     * The switch is persisted at once, so carregarDados restores it on reload or restart.
     */
    public void setNotificacoes(boolean ativo) {
        this.notificacoesAtivas = ativo;
        salvarDados();
    }
}
