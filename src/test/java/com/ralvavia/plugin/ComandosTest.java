/*
 * Runs each command of the plugin end to end. Every test starts a fresh ServidorTeste over a JUnit
 * temporary folder, feeds it console lines such as "join Alex" or "as Alex gminhapunicao", and
 * checks substrings of what the server printed. The expected strings are the plugin's messages
 * without their colour codes, so changing a message in the config or a command breaks these
 * checks. A test that stops and restarts on the same folder sees the data the first server saved.
 */
package com.ralvavia.plugin;

import static com.ralvavia.plugin.ServidorTeste.contem;
import static com.ralvavia.plugin.ServidorTeste.naoContem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a command: the plugin as the stand-in server loads it, driven by console lines. */
class ComandosTest {

    /**
     * JUnit injects a new empty directory for each test, and the server keeps its plugins/Ralvavia
     * data folder inside it.
     */
    @TempDir
    Path pasta;

    @Test
    void habilitaEEscreveOsQuatroArquivos() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.inicio, "Guardião Plugin v1.0.0", "Plugin carregado com sucesso!");
        for (String arquivo : new String[] {"config.yml", "ralvavia.yml", "gtravar.yml", "gproibir.yml"}) {
            assertTrue(Files.exists(pasta.resolve("plugins/Ralvavia/" + arquivo)), arquivo);
        }
    }

    @Test
    void suspensaoSobreviveAoReinicio() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("join Alex", "gproibir Alex 3 teste"), "[Alex] gamemode: ADVENTURE",
                "[Alex] title: ⛔ SUSPENSO | Você quebrou as regras! (3 dias)",
                "[Alex] [GuardaPrevenção] Motivo: teste", "Você suspendeu Alex por 3 dias. Motivo: teste");
        s.parar();
        s = new ServidorTeste(pasta);
        contem(s.run("join Alex", "tick 20"), "[Alex] gamemode: ADVENTURE",
                "Você ainda está SUSPENSO por 2 dias 23 horas 59 minutos.");
    }

    @Test
    void infoEResetDeQuemSaiu() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        // Alex quits before info and reset, so both paths must work for an offline player.
        s.run("join Alex", "gproibir Alex 2 spam", "quit Alex");
        contem(s.run("gproibir info Alex"), "PUNIÇÃO: Alex", "Status: SUSPENSO", "Dias originais: 2", "Motivo: spam");
        String reset = s.run("gproibir reset Alex");
        contem(reset, "Jogador Alex perdoado com sucesso.");
        // A reset of an offline player must send nothing addressed to Alex, whose lines start with
        // [Alex].
        naoContem(reset, "[Alex]");
        contem(s.run("gproibir info Alex"), "O jogador Alex não possui punição ativa.");
    }

    @Test
    void minhaPunicao() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("join Alex", "as Alex gminhapunicao"),
                "[Alex] [GuardaPrevenção] Você não possui nenhuma punição ativa. ✔", "[Alex] sound: ENTITY_PLAYER_LEVELUP");
        String suspenso = s.run("gproibir Alex 1 griefing", "as Alex gminhapunicao");
        contem(suspenso, "[Alex] Motivo: griefing", "[Alex] sound: ENTITY_VILLAGER_NO");
        // The remaining time depends on how many seconds have passed since the 1-day suspension.
        // Either wording is accepted: 1 dia, or 23 horas 59 minutos and some seconds.
        assertTrue(suspenso.matches("(?s).*\\[Alex] Tempo restante da suspensão: (1 dia|23 horas 59 minutos \\d+ segundos)\n.*"), suspenso);
        // The console is not a player, so the command refuses.
        contem(s.run("gminhapunicao"), "Apenas jogadores podem usar este comando.");
    }

    @Test
    void gtravarAddListaDel() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("gtravar lista"), "Nenhum jogador na lista de imunes.");
        contem(s.run("gtravar add Bob", "gtravar lista"), "Jogador Bob adicionado à lista de imunes.", "Imunes: Bob");
        contem(s.run("gtravar del Bob", "gtravar lista"), "Jogador Bob removido da lista de imunes.", "Nenhum jogador na lista de imunes.");
    }

    @Test
    void placeholderStatus() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Alex", "join Steve", "gproibir Alex 1");
        // trim drops the surrounding whitespace. Alex, suspended for 1 day, gives Suspenso, and
        // Steve, with no suspension, gives Livre.
        assertEquals("Suspenso", s.run("papi parse Alex %ralvavia_status%").trim());
        assertEquals("Livre", s.run("papi parse Steve %ralvavia_status%").trim());
    }

    @Test
    void tabDoGproibir() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        s.run("join Alex");
        // For the console, an empty last argument offers the three subcommands and then the online
        // names. The prefix re keeps the two that start with it. After a name come the day
        // suggestions 1 and 14. Alex, a player without the permission, gets an empty list.
        assertEquals("[reset, info, resetbv, Alex]", s.run("tab console gproibir ").trim());
        assertEquals("[reset, resetbv]", s.run("tab console gproibir re").trim());
        assertEquals("[1, 14]", s.run("tab console gproibir Alex 1").trim());
        assertEquals("[global]", s.run("tab console gproibir resetbv ").trim());
        assertEquals("[]", s.run("tab Alex gproibir ").trim());
    }

    @Test
    void statusMostraTravaItensEBloqueios() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("gstatus"), "Trava       » ✔ LIVRE", "Itens chão  » 0", "Bloqueados  » 0 categorias");
        // The block is set through the running plugin's manager rather than a console line; one
        // true category gives Bloqueados 1.
        RalvaviaPlugin.getInstance().getTravadorManager().setBloqueio("tnt", true);
        // sistemas liberar runs after gstatus has shown ATIVA, so the lock does not stay on.
        contem(s.run("join Alex", "sistemas travar", "drop STONE 2", "gstatus", "sistemas liberar"),
                "Trava       » ⛔ ATIVA", "Itens chão  » 2", "Bloqueados  » 1 categorias", "Online      » 1 jogadores");
        // Alex, never made op, gets the denial with the default prefix.
        contem(s.run("as Alex gstatus"), "[Alex] [GuardaPrevenção] Você não tem permissão para usar este comando.");
    }

    @Test
    void resetbvMostraAsBoasVindasDeNovo() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("join Alex", "tick 200"), "[Alex] Bem-vindo ao servidor!");
        // Any argument other than global only prints the usage.
        contem(s.run("gproibir resetbv x"), "Use: /gproibir resetbv global para resetar todos.");
        // The welcome is remembered per player, so a rejoin stays silent until the global reset
        // clears that memory.
        naoContem(s.run("quit Alex", "join Alex", "tick 200"), "Bem-vindo");
        contem(s.run("gproibir resetbv global"), "Memória de Boas-Vindas resetada para todos!");
        contem(s.run("quit Alex", "join Alex", "tick 200"), "[Alex] Bem-vindo ao servidor!");
    }

    @Test
    void comandoPrincipal() throws Exception {
        ServidorTeste s = new ServidorTeste(pasta);
        contem(s.run("ralvavia"), "Versão      » 1.0.0", "PAPI        » ✔ Instalado");
        contem(s.run("ralvavia info"), "Versão      » 1.0.0");
        contem(s.run("ralvavia comandos"), "COMANDO PRINCIPAL:", "/gstatus              » Painel de status do servidor");
        // The prefix is changed in the file while the server runs; the reload must pick it up,
        // which is why Steve's denial then starts with [Novo].
        ServidorTeste.ajustar(pasta, "config.yml", "prefix", "&7[Novo] ");
        contem(s.run("ralvavia reload"), "Plugin recarregado com sucesso!");
        contem(s.run("join Steve", "as Steve ralvavia"), "[Steve] [Novo] Você não tem permissão para usar este comando.");
    }
}
