package com.ralvavia.plugin.listeners;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.gui.GTravarGui;
import com.ralvavia.plugin.managers.TravadorManager;
import com.ralvavia.plugin.utils.MessageUtil;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Listener de clicks na GUI do /gtravar.
 */
public class GTravarGuiListener implements Listener {

    private final RalvaviaPlugin plugin;
    private final GTravarGui gui;

    public GTravarGuiListener(RalvaviaPlugin plugin) {
        this.plugin = plugin;
        // A second GTravarGui, separate from the command's. It holds only the plugin, so both
        // render the same panel.
        this.gui = new GTravarGui(plugin);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The panel is identified only by its rendered title, which must match GTravarGui
        // exactly; any inventory with the same title is treated as this panel.
        String tituloEsperado = MessageUtil.colorize(
            plugin.getConfigManager().getGtravarConfig().getString("titulo_gui", "&0\u2699 &8Bloqueio de Itens &8| &7GuardaPrevenção")
        );

        String tituloAtual = event.getView().getTitle();
        if (tituloAtual == null || !tituloAtual.equals(tituloEsperado)) return;

        // Bloqueia todo movimento dentro da GUI
        event.setCancelled(true);

        // Clicks on empty or filler-free slots stop here; glass filler still passes and falls
        // through to the item lookup, which ignores it.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

        // Slot bruto: 0-53 pertencem ao painel, o inventário do jogador fica acima disso
        int slot = event.getRawSlot();
        // Raw slots 54 and up lie in the player's own inventory. Those clicks stay cancelled and
        // match none of the buttons.
        TravadorManager tm = plugin.getTravadorManager();
        FileConfiguration cfg = plugin.getConfigManager().getGtravarConfig();
        // The sound setting is read once per click and shared by every branch.
        boolean somHab = plugin.getConfig().getBoolean("sons.habilitados", true);
        String prefix = plugin.getConfigManager().getPrefix();

        // Slot 53 = Fechar
        if (slot == 53) {
            player.closeInventory();
            return;
        }

        // Slot 45 = Recarregar config
        if (slot == 45) {
            tm.limparCache();
            // The cache is cleared before reloading, and the panel is reopened afterwards so it
            // shows the reloaded config.
            plugin.recarregarPlugin();
            MessageUtil.send(player, prefix + "&aCache limpo e configurações recarregadas!");
            if (somHab) MessageUtil.playSound(player, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
            gui.abrirParaJogador(player);
            return;
        }

        // Slot 48 = Toggle notificações
        if (slot == 48) {
            // Flipped from the manager's current state, not from what the open panel showed.
            boolean novoEstado = !tm.isNotificacoesAtivas();
            tm.setNotificacoes(novoEstado);
            MessageUtil.send(player, novoEstado ? prefix + "&aNotificações &lLIGADAS&a." : prefix + "&cNotificações &lDESLIGADAS&c.");
            if (somHab) MessageUtil.playSound(player, plugin.getConfig().getString("sons.botao_gui", "UI_BUTTON_CLICK"));
            gui.abrirParaJogador(player);
            return;
        }

        // Slot 49 = Lista de imunes (info)
        if (slot == 49) {
            // Unlike the other buttons, this one does not reopen the panel; it only prints the
            // full list.
            if (tm.getWhitelist().isEmpty()) {
                MessageUtil.send(player, prefix + "&7Nenhum jogador na lista de imunes.");
            } else {
                MessageUtil.send(player, prefix + "&eImunes: &f" + String.join(", ", tm.getWhitelist()));
            }
            if (somHab) MessageUtil.playSound(player, plugin.getConfig().getString("sons.botao_gui", "UI_BUTTON_CLICK"));
            return;
        }

        // Itens configurados: procura qual item corresponde ao slot clicado
        ConfigurationSection itensSection = cfg.getConfigurationSection("itens");
        // The buttons at 45, 48, 49 and 53 return earlier, so a configured item on one of those
        // slots is never toggled here. This matches GTravarGui drawing the button over it.
        if (itensSection == null) return;

        // The slot comes from the config at click time, so it matches what GTravarGui drew as
        // long as the config was not changed between drawing and clicking.
        for (String key : itensSection.getKeys(false)) {
            int itemSlot = itensSection.getInt(key + ".slot", -1);
            if (itemSlot != slot) continue;

            // Faz o toggle do bloqueio
            tm.toggleBloqueio(key);
            // Read after the toggle, so the message reports the new state.
            boolean bloqueado = tm.isBloqueado(key);
            String nomeGui = itensSection.getString(key + ".nome_gui", key.toUpperCase());

            MessageUtil.send(player, bloqueado
                    ? prefix + "&c\u26d4 " + nomeGui + " &cbloqueado com sucesso!"
                    : prefix + "&a\u2714 " + nomeGui + " &aliberado com sucesso!");

            if (somHab) MessageUtil.playSound(player, plugin.getConfig().getString("sons.botao_gui", "UI_BUTTON_CLICK"));

            // Reabre a GUI atualizada
            gui.abrirParaJogador(player);
            // Only the first key with this slot is toggled, while GTravarGui draws the last one,
            // so duplicate slots can toggle an item other than the one shown.
            break;
        }
    }
}
