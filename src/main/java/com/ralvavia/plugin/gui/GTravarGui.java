/*
 * Builds and opens a 54-slot panel that shows each item from the GTravar config's "itens" section
 * with its current lock state, plus fixed controls at slots 45, 48, 49 and 53. Each call reads the
 * config and TravadorManager afresh, so reopening after a toggle redraws the current state. Slots
 * are written in order (background, border, header, config items, controls), and a later write to
 * a slot replaces an earlier one. GTravarGuiListener finds this panel by its title and acts on
 * clicks by raw slot number.
 */
package com.ralvavia.plugin.gui;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.managers.TravadorManager;
import com.ralvavia.plugin.utils.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI de gerenciamento de bloqueio de itens.
 *
 * Monta o inventario dinamicamente com base na configuração do GTravar,
 * exibindo cada item com slot, material, status e clique para toggle.
 */
public class GTravarGui {

    /**
     * Source of the config manager, the TravadorManager and the logger used while building the
     * panel.
     */
    private final RalvaviaPlugin plugin;

    public GTravarGui(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Builds a new inventory on every call rather than reusing one, so lock states, notification
     * state and the whitelist always reflect the values at the moment of opening.
     */
    public void abrirParaJogador(Player player) {
        FileConfiguration cfg = plugin.getConfigManager().getGtravarConfig();
        TravadorManager tm = plugin.getTravadorManager();

        String titulo = MessageUtil.colorize(cfg.getString("titulo_gui", "&0\u2699 &8Bloqueio de Itens &8| &7GuardaPrevenção"));
        // The listener recognises this panel only by an exact title match, so this title and the
        // default in GTravarGuiListener must stay identical.
        Inventory gui = Bukkit.createInventory(null, 54, titulo);

        // Preenche o fundo com vidro
        ItemStack fundo = criarItem(Material.BLACK_STAINED_GLASS_PANE, " ", null);
        // Every slot gets a pane first, so unused slots never hold air.
        for (int i = 0; i < 54; i++) gui.setItem(i, fundo);

        // Borda cinza
        ItemStack decoGray = criarItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
        // Overwrites the top row (0 to 8) and the bottom row (45 to 53) with gray panes.
        for (int i = 0; i < 9; i++) gui.setItem(i, decoGray);
        for (int i = 45; i < 54; i++) gui.setItem(i, decoGray);

        // Cabeçalho
        gui.setItem(4, criarItem(Material.NETHER_STAR, "&b&l\u2699 PAINEL DE BLOQUEIO",
                Arrays.asList("&7Clique nos itens para ativar/desativar",
                              "&7os bloqueios do servidor.", "",
                              "&aVerde &7= Liberado &7| &cVermelho &7= Bloqueado",
                              "", "&8Studio Exemplo Production by DevExemplo")));

        // Renderiza cada item da seção "itens"
        ConfigurationSection itensSection = cfg.getConfigurationSection("itens");
        // Without an "itens" section no item buttons are drawn, but the header and controls still
        // are.
        if (itensSection != null) {
            for (String key : itensSection.getKeys(false)) {
                // A missing slot key gives -1 and is skipped, as is any slot outside 0 to 53; for
                // example, a slot of 54 is skipped.
                int slot = itensSection.getInt(key + ".slot", -1);
                if (slot < 0 || slot >= 54) continue;

                // With no nome_gui set, the key itself is shown upper-cased, so "tnt" is shown as
                // "TNT".
                String nomeGui = itensSection.getString(key + ".nome_gui", key.toUpperCase());
                String matStr = itensSection.getString(key + ".material_gui", "STONE");
                boolean bloq = tm.isBloqueado(key);

                Material mat;
                try {
                    // The material name is upper-cased before lookup, so "diamond_sword" also
                    // works. An unknown name logs a warning and shows a barrier instead.
                    mat = Material.valueOf(matStr.toUpperCase());
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("[GTravar] Material inválido para item '" + key + "': " + matStr);
                    mat = Material.BARRIER;
                }

                // The name shows the current state, and the lore offers the opposite action.
                String nomeItem = bloq
                        ? "&c&l\u26d4 " + nomeGui + ": &4BLOQUEADO"
                        : "&a&l\u2714 " + nomeGui + ": &2LIBERADO";

                List<String> lore = new ArrayList<>(Arrays.asList(
                        "",
                        bloq ? "&7Estado: &cBLOQUEADO" : "&7Estado: &aLIBERADO",
                        "",
                        "&eClique para " + (bloq ? "&aliberar" : "&cbloquear")
                ));

                // A later key with the same slot replaces an earlier one here. Controls placed
                // after this loop replace any item configured at 45, 48, 49 or 53.
                gui.setItem(slot, criarItem(mat, nomeItem, lore));
            }
        }

        // Toggle de notificações
        boolean notif = tm.isNotificacoesAtivas();
        gui.setItem(48, criarItem(Material.BELL,
                notif ? "&a&l\uD83D\uDD14 Notificações: &2LIGADAS" : "&c&l\uD83D\uDD15 Notificações: &4DESLIGADAS",
                Arrays.asList(
                        "",
                        notif ? "&7Clique para &cdesligar" : "&7Clique para &aligar",
                        "&7as notificações de staff"
                )));

        // Whitelist / info imunes
        List<String> imunesLore = new ArrayList<>();
        imunesLore.add("");
        imunesLore.add("&7Jogadores imunes aos bloqueios:");
        imunesLore.add("");
        // Lists at most five names. With 8 names, five are shown and then "...e mais 3". With
        // exactly five, no extra line is added, because the count check only runs on a sixth name.
        if (!tm.getWhitelist().isEmpty()) {
            int count = 0;
            for (String nome : tm.getWhitelist()) {
                if (count >= 5) {
                    imunesLore.add("&7...e mais " + (tm.getWhitelist().size() - 5));
                    break;
                }
                imunesLore.add("&a\u2022 &f" + nome);
                count++;
            }
        } else {
            imunesLore.add("&7(Nenhum jogador imune)");
        }
        imunesLore.add("");
        imunesLore.add("&7Use: &f/gtravar add <nick>");
        imunesLore.add("&7Use: &f/gtravar del <nick>");
        gui.setItem(49, criarItem(Material.PAPER, "&e&l\uD83D\uDCCB Lista de Imunes", imunesLore));

        // Recarregar configs
        gui.setItem(45, criarItem(Material.LIME_DYE, "&b&l\u21ba Recarregar Config",
                Arrays.asList("", "&7Limpa o cache de autenticação",
                              "&7e recarrega as configurações")));

        // Fechar
        gui.setItem(53, criarItem(Material.BARRIER, "&c&lFechar",
                Arrays.asList("", "&7Fecha este painel")));

        // Opening this inventory replaces whatever the player had open.
        player.openInventory(gui);
    }

    /**
     * Colorizes the name and each lore line. A null lore leaves the lore unset. If the stack has
     * no meta, it is returned without a name or lore.
     */
    private ItemStack criarItem(Material mat, String nome, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MessageUtil.colorize(nome));
            if (lore != null) {
                List<String> loreColorida = new ArrayList<>();
                for (String l : lore) {
                    loreColorida.add(MessageUtil.colorize(l));
                }
                meta.setLore(loreColorida);
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
