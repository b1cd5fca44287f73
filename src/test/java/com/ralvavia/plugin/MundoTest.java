/*
 * Exercises the listeners, the cleanup tasks and the GTravar panel through simulated player
 * actions. Console lines make players join, place, pick up, use, craft, shoot or click, and "tick
 * n" advances the server clock so scheduled tasks run. Each action prints a line ending in
 * "cancelled" or "ok", which is how a cancelled event is detected. The timing tests depend on
 * exact tick counts, so changing a delay or a config default shifts the ticks these assertions
 * must use.
 */
package com.ralvavia.plugin;

import static com.ralvavia.plugin.ServidorTeste.contem;
import static com.ralvavia.plugin.ServidorTeste.naoContem;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the listeners and the cleanup, through what players do in the stand-in's world. */
class MundoTest {

    @TempDir
    Path pasta;

    @Test
    void travaDeEmergencia() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Alex", "join Steve", "op Steve");
        // Steve is op and places normally during the lock, while Alex is cancelled. The string
        // that starts with a newline matches the copy of the broadcast that has no player tag.
        contem(s.run("sistemas travar", "place Alex STONE", "place Steve STONE"),
                "[Alex] [GuardaPrevenção] ⚠ CONSTRUÇÕES BLOQUEADAS PELO STAFF.",
                "\n[GuardaPrevenção] ⚠ CONSTRUÇÕES BLOQUEADAS PELO STAFF.", "Alex place STONE: cancelled",
                "[Alex] [GuardaPrevenção] ⛔ O servidor está em manutenção.", "Steve place STONE: ok");
        contem(s.run("sistemas liberar", "place Alex STONE"),
                "[Steve] [GuardaPrevenção] ✔ CONSTRUÇÕES LIBERADAS.", "Alex place STONE: ok");
    }

    @Test
    void limpezaManual() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("drop STONE 2", "summon ARROW", "summon EXPERIENCE_ORB");
        // Without confirmar nothing is removed, and only the two dropped items count; the arrow
        // and the orb are other entity types.
        contem(s.run("glimpar", "entities"), "Uso: /glimpar confirmar", "Itens no chão agora: 2", "ITEM x 2");
        String limpo = s.run("glimpar confirmar", "entities");
        // Manual cleanup removes the items and the arrow, 3 in all, but by default leaves the
        // experience orb.
        contem(limpo, "Limpeza manual executada por CONSOLE! (3 itens removidos)", "EXPERIENCE_ORB x 1");
        naoContem(limpo, "ITEM x", "ARROW x");
        // sistemas limpar removes the one new item and the arrow, giving 2, and again spares the
        // orb.
        contem(s.run("drop STONE", "summon ARROW", "sistemas limpar", "entities"),
                "Limpeza manual executada! (2 entidades removidas)", "EXPERIENCE_ORB x 1");
    }

    @Test
    void limpezaAutomaticaAvisaELimpa() throws Exception {
        // The check runs every 10 seconds, so the first one comes at tick 200. Cleanup triggers
        // above 2 items, with a warning 5 seconds (100 ticks) before it.
        ServidorTeste.ajustar(pasta, "ralvavia.yml", "limpeza.intervalo_verificacao", 10,
                "limpeza.gatilho_itens", 2, "limpeza.tempo_aviso", 5);
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Alex", "drop STONE 3", "summon EXPERIENCE_ORB");
        // 3 items are more than the trigger of 2, so the warning fires.
        contem(s.run("tick 200"), "[Alex] [GuardaPrevenção] ⚠ Excesso de lixo detectado (3 itens). Limpando em 5s!");
        // At tick 99 of the 100 warning ticks the items are still there.
        contem(s.run("tick 99", "entities"), "ITEM x 3");
        // The 3 items plus the orb give 4 removed: the automatic cleanup takes experience orbs by
        // default, unlike the manual one.
        contem(s.run("tick 1", "entities"), "[Alex] [GuardaPrevenção] ✔ O chão foi limpo com sucesso! (4 itens removidos)",
                "no entities");
    }

    @Test
    void categoriaBloqueadaRecusadaComAvisoEVarredura() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        // Alex holds 2 TNT and one more lies on the ground. The category is blocked only after
        // that, so the give itself is not affected.
        s.run("join Alex", "join Steve", "op Steve", "give Alex TNT 2", "drop TNT");
        RalvaviaPlugin.getInstance().getTravadorManager().setBloqueio("tnt", true);
        String r = s.run("pickup Alex TNT", "use Alex TNT", "place Alex TNT", "craft Alex TNT", "place Steve TNT");
        // All four of Alex's actions are cancelled, staff member Steve is told about the pickup,
        // and Steve, as op, places TNT freely.
        contem(r, "Alex pickup TNT: cancelled", "Alex use TNT: cancelled", "Alex place TNT: cancelled",
                "Alex craft TNT: cancelled", "[Steve] [GuardaPrevenção] Alex → Pegou TNT", "Steve place TNT: ok");
        // Within 1200 ticks a sweep removes the blocked TNT that Alex still carries.
        contem(s.run("inv Alex", "tick 1200", "inv Alex"), "TNT x 2", "empty inventory");
    }

    @Test
    void painelAlternaItemNotificacoesEFecha() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Steve", "op Steve");
        // view lists slot, material and name. Slot 13 is the TNT toggle, slot 48 the notifications
        // bell, and a click on slot 53 closes the panel.
        contem(s.run("as Steve gtravar", "view Steve"), "[Steve] opened: ⚙ Bloqueio de Itens | GuardaPrevenção",
                "13 TNT ✔ TNT: LIBERADO", "48 BELL 🔔 Notificações: LIGADAS");
        contem(s.run("click Steve 13", "view Steve"), "[Steve] [GuardaPrevenção] ⛔ TNT bloqueado com sucesso!",
                "13 TNT ⛔ TNT: BLOQUEADO");
        contem(s.run("click Steve 13"), "✔ TNT liberado com sucesso!");
        contem(s.run("click Steve 48", "view Steve"), "Notificações DESLIGADAS.", "48 BELL 🔕 Notificações: DESLIGADAS");
        contem(s.run("click Steve 53"), "[Steve] closed");
    }

    @Test
    void suspensoQueVoltaFicaNoModoDePunicao() throws Exception {
        // The suspension is written into the data file before the start, so the punishment mode
        // must be applied on join, not only when gproibir runs.
        ServidorTeste.ajustar(pasta, "data/suspensoes.yml",
                "suspensoes." + ServidorTeste.uuid("Alex") + ".expiracao", System.currentTimeMillis() + 86_400_000L);
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("join Alex", "tick 20"), "[Alex] gamemode: ADVENTURE", "Você ainda está SUSPENSO por 23 horas");
        String tentativa = s.run("gamemode SURVIVAL Alex");
        contem(tentativa, "[Alex] [GuardaPrevenção] ⛔ Você está suspenso e não pode alterar seu gamemode.");
        naoContem(tentativa, "gamemode: SURVIVAL");
    }

    @Test
    void boasVindasNoMundoAlvoUmaVez() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        // The welcome is tied to the world named world and shown once per player. Alex's return
        // and Bob's join in the nether stay silent, and Bob's first arrival in world triggers it
        // after tick 1.
        contem(s.run("join Alex", "tick 100"), "[Alex] Bem-vindo ao servidor!", "[Alex] sound: ENTITY_PLAYER_LEVELUP",
                "[Alex] Respeite as regras e bom jogo.", "[Alex] sound: BLOCK_NOTE_BLOCK_PLING");
        naoContem(s.run("tp Alex nether", "tp Alex world", "join Bob nether", "tick 100"), "Bem-vindo");
        contem(s.run("tp Bob world", "tick 1"), "[Bob] Bem-vindo ao servidor!");
        naoContem(s.run("tp Bob nether", "tp Bob world", "tick 100"), "Bem-vindo");
    }

    @Test
    void flechaRemovidaAposTempoRemocao() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Alex", "shoot Alex ARROW", "shoot Alex SNOWBALL");
        // Arrows are removed after 40 ticks (still there at 39, gone at 40), while snowballs are
        // left alone.
        contem(s.run("tick 39", "entities"), "ARROW x 1");
        String depois = s.run("tick 1", "entities");
        naoContem(depois, "ARROW");
        contem(depois, "SNOWBALL x 1");
    }
}
