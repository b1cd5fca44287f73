/*
 * Pins down the rules beneath the commands. MessageUtil's time formatting and placeholder
 * replacement are called directly. Through ServidorTeste, the tests cover loading the suspension
 * file, expiry, the gamemode guard, the immunity cache, the staff notice cooldown, per-category
 * flags and the switches of the cleanup and projectile tasks. Config files are edited with ajustar
 * before the server starts, and several tests sleep just past a one-second or 1.5-second limit, so
 * they rely on wall-clock time. Tests needing several configurations start one server per
 * subfolder and stop each before the next.
 */
package com.ralvavia.plugin;

import static com.ralvavia.plugin.ServidorTeste.ajustar;
import static com.ralvavia.plugin.ServidorTeste.contem;
import static com.ralvavia.plugin.ServidorTeste.naoContem;
import static com.ralvavia.plugin.ServidorTeste.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvavia.plugin.managers.SuspensaoManager;
import com.ralvavia.plugin.managers.TravadorManager;
import com.ralvavia.plugin.utils.MessageUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths that the jobs rest on. */
class RegrasTest {

    @TempDir
    Path pasta;

    @Test
    void formatarTempoEReplace() {
        // Seconds are split into days, hours, minutes and seconds, with the singular at 1 and zero
        // units dropped. For example, 3662 = 3600 + 60 + 2 gives 1 hora 1 minuto 2 segundos.
        assertEquals("0 segundos", MessageUtil.formatarTempo(0));
        assertEquals("1 segundo", MessageUtil.formatarTempo(1));
        assertEquals("1 hora 1 minuto 2 segundos", MessageUtil.formatarTempo(3662));
        assertEquals("2 horas 2 minutos", MessageUtil.formatarTempo(7320));
        // 90061 = 86400 + 3600 + 60 + 1 prints no seconds, and 2 days plus 59 seconds prints only
        // 2 dias, so seconds are dropped once there is a day.
        assertEquals("1 dia 1 hora 1 minuto", MessageUtil.formatarTempo(90061));
        assertEquals("2 dias", MessageUtil.formatarTempo(2 * 86400 + 59));

        // Arguments after the text come in placeholder, value pairs.
        assertEquals("3 de 5", MessageUtil.replace("%a% de %b%", "%a%", "3", "%b%", "5"));
        // With an odd number of pair arguments nothing is replaced, not even the complete first
        // pair.
        assertEquals("%a% de %b%", MessageUtil.replace("%a% de %b%", "%a%", "3", "%b%"));
        // A null value leaves only its own placeholder as written.
        assertEquals("%a% de 5", MessageUtil.replace("%a% de %b%", "%a%", null, "%b%", "5"));
    }

    @Test
    void suspensoesExpiramSaoPurgadasESubstituidas() throws Exception {
        long agora = System.currentTimeMillis();
        // Alex is suspended for a day with 7 days recorded, Bob for 1.5 seconds, and Velho is
        // already expired; the last key is not a UUID.
        ajustar(pasta, "data/suspensoes.yml",
                "suspensoes." + uuid("Alex") + ".expiracao", agora + 86_400_000L,
                "suspensoes." + uuid("Alex") + ".dias", 7,
                "suspensoes." + uuid("Bob") + ".expiracao", agora + 1500,
                "suspensoes." + uuid("Velho") + ".expiracao", agora - 1000,
                "suspensoes.nao-e-uuid.expiracao", agora + 86_400_000L);
        ServidorTeste s = new ServidorTeste(pasta);
        // The bad key logs a warning naming it, and the count of 2 is Alex and Bob, since Velho's
        // expiry is past.
        contem(s.inicio, "[WARNING] [Ralvavia] [GuardaPrevenção] UUID inválido no arquivo de suspensões: nao-e-uuid",
                "2 suspensão(ões) carregada(s).");

        SuspensaoManager sm = RalvaviaPlugin.getInstance().getSuspensaoManager();
        assertTrue(sm.estaSuspenso(uuid("Bob")));
        // After 1.6 s, Bob's 1.5 s suspension is over: his remaining time is 0, he is no longer
        // suspended, and the file no longer holds Bob, Velho or the bad key.
        Thread.sleep(1600);
        assertEquals(0, sm.getTempoRestante(uuid("Bob")));
        assertFalse(sm.estaSuspenso(uuid("Bob")));
        String arquivo = Files.readString(pasta.resolve("plugins/Ralvavia/data/suspensoes.yml"));
        naoContem(arquivo, uuid("Bob").toString(), uuid("Velho").toString(), "nao-e-uuid");

        // A new gproibir replaces Alex's loaded suspension, so info shows 2 days and the reason
        // novo, not the 7 from the file.
        contem(s.run("join Alex", "gproibir Alex 2 novo", "gproibir info Alex"), "Dias originais: 2", "Motivo: novo");
    }

    @Test
    void errosDoGproibir() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Alex");
        contem(s.run("gproibir"), "Comandos do GProibir:", "/gproibir resetbv [global]");
        contem(s.run("gproibir Alex"), "Uso: /gproibir <nick> <dias> [motivo]");
        String invalidos = s.run("gproibir Alex 0", "gproibir Alex abc");
        // Splitting on the message gives one more piece than there are matches, so 2 means both 0
        // and abc were refused.
        assertEquals(2, invalidos.split("O tempo deve ser um número positivo").length - 1, invalidos);
        // Ghost never joined, and a suspension needs the player online.
        contem(s.run("gproibir Ghost 3"), "O jogador Ghost precisa estar online para receber a punição.");
        // info and reset of an unknown name give two different not-found texts.
        contem(s.run("gproibir info Ghost", "gproibir reset Ghost"), "Jogador não encontrado.", "Jogador Ghost não encontrado.");
        contem(s.run("as Alex gproibir Alex 1"), "[Alex] [GuardaPrevenção] Você não tem permissão para usar este comando.");
        // The command Alex was refused left him unsuspended.
        naoContem(s.run("gproibir info Alex"), "SUSPENSO");
    }

    @Test
    void gamemodeDoSuspensoEExpiracaoNoLogin() throws Exception {
        long agora = System.currentTimeMillis();
        ajustar(pasta, "data/suspensoes.yml",
                "suspensoes." + uuid("Alex") + ".expiracao", agora + 86_400_000L,
                "suspensoes." + uuid("Steve") + ".expiracao", agora + 86_400_000L,
                "suspensoes." + uuid("Bob") + ".expiracao", agora + 1500);
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Alex", "join Steve", "op Steve");
        // A suspended player may be set to the punishment mode ADVENTURE but not to CREATIVE;
        // Steve, who is not suspended, may.
        contem(s.run("gamemode ADVENTURE Alex"), "[Alex] gamemode: ADVENTURE");
        String bloqueado = s.run("gamemode CREATIVE Alex");
        contem(bloqueado, "[Alex] [GuardaPrevenção] ⛔ Você está suspenso e não pode alterar seu gamemode.");
        naoContem(bloqueado, "gamemode: CREATIVE");
        contem(s.run("gamemode CREATIVE Steve"), "[Steve] gamemode: CREATIVE");

        // Bob joins within his 1.5 s and gets ADVENTURE. After the sleep, his next join finds the
        // suspension expired and returns him to SURVIVAL with a message.
        contem(s.run("join Bob", "tick 20", "quit Bob"), "[Bob] gamemode: ADVENTURE");
        Thread.sleep(1600);
        contem(s.run("join Bob", "tick 20"), "[Bob] gamemode: SURVIVAL",
                "[Bob] [GuardaPrevenção] Sua suspensão expirou. Seja bem-vindo de volta à sobrevivência!");
    }

    @Test
    void modoDePunicaoDaConfig() throws Exception {
        // gamemode_punicao picks the mode, so a new suspension sets SPECTATOR. Bob, not suspended
        // but left in that mode, is set to SURVIVAL on rejoin.
        ajustar(pasta, "gproibir.yml", "suspensao.gamemode_punicao", "SPECTATOR");
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("join Alex", "gproibir Alex 1"), "[Alex] gamemode: SPECTATOR");
        contem(s.run("join Bob", "gamemode SPECTATOR Bob", "quit Bob", "join Bob", "tick 20"), "[Bob] gamemode: SURVIVAL");
    }

    @Test
    void imunidadeEmCacheEListaNaHora() throws Exception {
        // cache_auth 1 keeps an immunity answer for about a second, so after op Alex is still
        // refused until the sleep. The gtravar list, in contrast, takes effect at once.
        ajustar(pasta, "gtravar.yml", "cache_auth", 1);
        ServidorTeste s = new ServidorTeste(pasta);
        RalvaviaPlugin.getInstance().getTravadorManager().setBloqueio("tnt", true);
        contem(s.run("join Alex", "use Alex TNT"), "Alex use TNT: cancelled");
        contem(s.run("op Alex", "use Alex TNT"), "Alex use TNT: cancelled");
        Thread.sleep(1100);
        contem(s.run("use Alex TNT"), "Alex use TNT: ok");

        contem(s.run("join Bob", "use Bob TNT"), "Bob use TNT: cancelled");
        contem(s.run("gtravar add Bob", "use Bob TNT"), "Bob use TNT: ok");
        contem(s.run("gtravar del Bob", "use Bob TNT"), "Bob use TNT: cancelled");
    }

    @Test
    void avisosDeStaffRespeitamCooldownEChave() throws Exception {
        // With cooldown_notificacao 1, a second notice about Alex within a second is suppressed
        // and the one after 1.1 s is sent. setNotificacoes(false) then silences the lava notice as
        // well.
        ajustar(pasta, "gtravar.yml", "cooldown_notificacao", 1);
        ServidorTeste s = new ServidorTeste(pasta);
        TravadorManager tm = RalvaviaPlugin.getInstance().getTravadorManager();
        tm.setBloqueio("tnt", true);
        tm.setBloqueio("lava", true);
        s.run("join Alex", "join Steve", "op Steve");
        contem(s.run("use Alex TNT"), "[Steve] [GuardaPrevenção] Alex → Usou TNT");
        naoContem(s.run("place Alex TNT"), "[Steve]");
        Thread.sleep(1100);
        contem(s.run("place Alex TNT"), "[Steve] [GuardaPrevenção] Alex → Colocou TNT");
        tm.setNotificacoes(false);
        naoContem(s.run("use Alex LAVA_BUCKET"), "[Steve]");
    }

    @Test
    void flagsPorCategoria() throws Exception {
        // Switching off pickup and use for lava lets those two actions through. Water keeps its
        // defaults, under which pickup and use are blocked but place and craft are not.
        ajustar(pasta, "gtravar.yml", "itens.lava.bloquear_pickup", false, "itens.lava.bloquear_uso", false);
        ServidorTeste s = new ServidorTeste(pasta);
        TravadorManager tm = RalvaviaPlugin.getInstance().getTravadorManager();
        tm.setBloqueio("agua", true);
        tm.setBloqueio("lava", true);
        contem(s.run("join Alex", "drop WATER_BUCKET", "drop LAVA_BUCKET",
                        "pickup Alex WATER_BUCKET", "use Alex WATER_BUCKET", "place Alex WATER_BUCKET", "craft Alex WATER_BUCKET",
                        "pickup Alex LAVA_BUCKET", "use Alex LAVA_BUCKET"),
                "Alex pickup WATER_BUCKET: cancelled", "Alex use WATER_BUCKET: cancelled",
                "Alex place WATER_BUCKET: ok", "Alex craft WATER_BUCKET: ok",
                "Alex pickup LAVA_BUCKET: ok", "Alex use LAVA_BUCKET: ok");
    }

    @Test
    void limpezaXpChaveEGatilho() throws Exception {
        Path xp = pasta.resolve("xp");
        // With an interval and a warning of 1 second, the check comes at tick 20 and the cleanup
        // at tick 40, and trigger 0 lets a single item start it. limpar_xp_orbs false makes the
        // automatic pass keep the orb, and limpar_xp_manual true lets glimpar take it.
        ajustar(xp, "ralvavia.yml", "limpeza.intervalo_verificacao", 1, "limpeza.gatilho_itens", 0,
                "limpeza.tempo_aviso", 1, "limpeza.limpar_xp_orbs", false, "limpeza.limpar_xp_manual", true);
        ServidorTeste s = new ServidorTeste(xp);
        contem(s.run("drop STONE", "summon EXPERIENCE_ORB", "tick 40", "entities"), "(1 itens removidos)", "EXPERIENCE_ORB x 1");
        contem(s.run("glimpar confirmar", "entities"), "(1 itens removidos)", "no entities");
        s.parar();

        Path desligada = pasta.resolve("desligada");
        // habilitada false stops the automatic task even though the interval and the trigger would
        // fire.
        ajustar(desligada, "ralvavia.yml", "limpeza.habilitada", false, "limpeza.intervalo_verificacao", 1,
                "limpeza.gatilho_itens", 0);
        s = new ServidorTeste(desligada);
        String nada = s.run("drop STONE", "tick 100", "entities");
        contem(nada, "ITEM x 1");
        naoContem(nada, "Limpeza", "Excesso");
        s.parar();

        Path abaixo = pasta.resolve("abaixo");
        // Trigger 1 with one item: cleanup needs more items than the trigger, so it is skipped
        // with only a log line and no player message.
        ajustar(abaixo, "ralvavia.yml", "limpeza.intervalo_verificacao", 1, "limpeza.gatilho_itens", 1);
        s = new ServidorTeste(abaixo);
        String log = s.run("join Alex", "drop STONE", "tick 20", "entities");
        contem(log, "[INFO] [Ralvavia] Limpeza dispensada. Apenas 1 itens no chão.", "ITEM x 1");
        naoContem(log, "[Alex]");
    }

    @Test
    void projeteisSeguemAsChaves() throws Exception {
        Path semFlechas = pasta.resolve("flechas");
        ajustar(semFlechas, "ralvavia.yml", "anti_lag_projeteis.remover_flechas", false);
        ServidorTeste s = new ServidorTeste(semFlechas);
        String r = s.run("join Alex", "shoot Alex ARROW", "shoot Alex SPECTRAL_ARROW", "shoot Alex TRIDENT", "tick 40", "entities");
        // The leading newline matches the plain ARROW line and not SPECTRAL_ARROW.
        contem(r, "\nARROW x 1", "SPECTRAL_ARROW x 1");
        naoContem(r, "TRIDENT");
        s.parar();

        Path semTridents = pasta.resolve("tridents");
        // The reverse case: with remover_tridents false the trident stays, and both arrow kinds
        // are removed.
        ajustar(semTridents, "ralvavia.yml", "anti_lag_projeteis.remover_tridents", false);
        s = new ServidorTeste(semTridents);
        r = s.run("join Alex", "shoot Alex ARROW", "shoot Alex SPECTRAL_ARROW", "shoot Alex TRIDENT", "tick 40", "entities");
        contem(r, "TRIDENT x 1");
        naoContem(r, "ARROW");
    }
}
