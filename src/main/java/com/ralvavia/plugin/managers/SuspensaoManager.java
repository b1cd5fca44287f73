/*
 * Tracks player suspensions in three UUID-keyed maps (expiry time in ms, reason, original days)
 * that mirror a YAML file in the plugin data folder. The constructor loads that file and drops
 * entries that have already expired or whose key is not a valid UUID. suspender, perdoar and an
 * expiry found in estaSuspenso each rewrite the whole file through salvarDados. Every put or
 * remove touches all three maps together, and suspensoes alone decides whether a UUID counts as
 * suspended. Expiry is lazy: an entry leaves memory only when estaSuspenso sees that its time has
 * passed, while getTempoRestante only reads it.
 */
package com.ralvavia.plugin.managers;

import com.ralvavia.plugin.RalvaviaPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Gerencia as suspensões de jogadores, persistidas em data/suspensoes.yml.
 */
public class SuspensaoManager {

    private final RalvaviaPlugin plugin;
    private final File dataFile;
    /**
     * The YAML tree is loaded once and reused; salvarDados overwrites its suspensoes section and
     * saves it.
     */
    private FileConfiguration dataConfig;

    // Cache rápido em memória: UUID → timestamp de expiração (ms)
    private final Map<UUID, Long> suspensoes = new HashMap<>();

    // Cache de motivo por UUID
    private final Map<UUID, String> motivos = new HashMap<>();

    // Cache de dias originais
    private final Map<UUID, Integer> diasOriginais = new HashMap<>();

    public SuspensaoManager(RalvaviaPlugin plugin) {
        this.plugin   = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data/suspensoes.yml");
        carregarDados();
    }

    // ─── Persistência ────────────────────────────────────────────────

    private void carregarDados() {
        if (!dataFile.exists()) {
            // Creates the data directory first so that createNewFile has a parent to write into.
            dataFile.getParentFile().mkdirs();
            try { dataFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("[GuardaPrevenção] Não foi possível criar o arquivo de suspensões: " + e.getMessage());
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        if (!dataConfig.contains("suspensoes")) return;

        ConfigurationSection section = dataConfig.getConfigurationSection("suspensoes");
        if (section == null) return;

        long agora = System.currentTimeMillis();
        for (String uuidStr : section.getKeys(false)) {
            try {
                UUID uuid       = UUID.fromString(uuidStr);
                // A missing expiracao reads as 0, which is at or before now, so that entry is
                // skipped below.
                long expiracao  = dataConfig.getLong("suspensoes." + uuidStr + ".expiracao");
                String motivo   = dataConfig.getString("suspensoes." + uuidStr + ".motivo", "Quebra de regras.");
                int dias        = dataConfig.getInt("suspensoes." + uuidStr + ".dias", 1);

                // Pula suspensões já expiradas
                if (expiracao <= agora) continue;

                suspensoes.put(uuid, expiracao);
                motivos.put(uuid, motivo);
                diasOriginais.put(uuid, dias);
            } catch (IllegalArgumentException e) {
                // UUID.fromString throws IllegalArgumentException for a malformed key; only that
                // entry is skipped and loading continues.
                plugin.getLogger().warning("[GuardaPrevenção] UUID inválido no arquivo de suspensões: " + uuidStr);
            }
        }

        plugin.getLogger().info("[GuardaPrevenção] " + suspensoes.size() + " suspensão(ões) carregada(s).");
    }

    public void salvarDados() {
        if (!dataFile.getParentFile().exists()) dataFile.getParentFile().mkdirs();

        // Clearing the section first means that pardoned or expired UUIDs, including expired ones
        // dropped at load, vanish from the file instead of lingering.
        dataConfig.set("suspensoes", null);

        for (Map.Entry<UUID, Long> entry : suspensoes.entrySet()) {
            String path = "suspensoes." + entry.getKey().toString();
            dataConfig.set(path + ".expiracao", entry.getValue());
            dataConfig.set(path + ".motivo",    motivos.getOrDefault(entry.getKey(), "Quebra de regras."));
            dataConfig.set(path + ".dias",      diasOriginais.getOrDefault(entry.getKey(), 1));
        }

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("[GuardaPrevenção] Erro ao salvar suspensões: " + e.getMessage());
        }
    }

    // ─── API Pública ─────────────────────────────────────────────────

    /**
     * Suspende um jogador pelo número de dias especificado.
     */
    public void suspender(Player jogador, int dias, String motivo) {
        UUID uuid       = jogador.getUniqueId();
        // The long cast comes before the multiplication; 7 days gives 7 * 86400 * 1000 =
        // 604,800,000 ms. Suspending again overwrites the earlier expiry, and 0 or negative days
        // gives a time already past.
        long expiracao  = System.currentTimeMillis() + ((long) dias * 86400L * 1000L);

        suspensoes.put(uuid, expiracao);
        motivos.put(uuid, motivo);
        diasOriginais.put(uuid, dias);

        // Each suspension writes the file at once, so it survives a restart.
        salvarDados();
    }

    /**
     * Remove a suspensão de um jogador (perdão).
     */
    public void perdoar(UUID uuid) {
        suspensoes.remove(uuid);
        motivos.remove(uuid);
        diasOriginais.remove(uuid);
        salvarDados();
    }

    /**
     * Verifica se uma UUID está atualmente suspensa.
     */
    public boolean estaSuspenso(UUID uuid) {
        if (!suspensoes.containsKey(uuid)) return false;

        long expiracao = suspensoes.get(uuid);
        // The check uses >=, so at the exact expiry millisecond the player is already free.
        if (System.currentTimeMillis() >= expiracao) {
            // Suspensão expirou automaticamente
            suspensoes.remove(uuid);
            motivos.remove(uuid);
            diasOriginais.remove(uuid);
            // Even this read path rewrites the file when it finds an expired entry.
            salvarDados();
            return false;
        }
        return true;
    }

    /**
     * Retorna o tempo restante em segundos para a suspensão de um UUID.
     * Retorna 0 se não estiver suspenso.
     */
    public long getTempoRestante(UUID uuid) {
        if (!suspensoes.containsKey(uuid)) return 0L;
        // An expired entry not yet cleared by estaSuspenso gives a negative value here, which
        // Math.max turns into 0.
        long restante = suspensoes.get(uuid) - System.currentTimeMillis();
        // Integer division truncates, so 90,500 ms left reports 90 seconds.
        return Math.max(0L, restante / 1000L);
    }

    public String getMotivo(UUID uuid) {
        // The fallback is returned only when no reason is stored, such as after a pardon or
        // expiry.
        return motivos.getOrDefault(uuid, "Não especificado.");
    }

    public int getDiasOriginais(UUID uuid) {
        return diasOriginais.getOrDefault(uuid, 1);
    }
}
