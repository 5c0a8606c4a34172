/*
 * Drives the question screen through whole games. Each test opens the main screen, may turn
 * ranking off, and then starts or resumes a game through the start button. It then answers, lets
 * the timer run or closes the screen, and checks labels, toasts, the history list and the stored
 * best score. A fresh game has the 12 questions loaded on first run, unless jogoEmAndamento adds
 * answered rows to reach a bonus milestone sooner.
 */
package com.norretro.quiz.quiz_ls;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.norretro.quiz.quiz_ls.apoioTeste.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class telaItemTest {

    telaPrincipal principal;
    ActivityController<telaItem> controle;
    telaItem tela;

    private void abrir(boolean ranking) {
        principal = abrirPrincipal().get();
        // Ranking starts checked on a first run, so one click turns it off.
        if (!ranking) principal.ckParticiparRanking.performClick();
        retomar();
    }

    private void jogoEmAndamento(int respondidas, boolean ranking) {
        // The open game is made before the rows are added, since starting a game zeroes answered
        // counts, so these rows stay counted as answered in it.
        new classeBancoDados(RuntimeEnvironment.getApplication()).addHistorico();
        inserirQuestoes(respondidas, "V", 1);
        abrir(ranking);
    }

    private void retomar() {
        controle = comecar(principal);
        tela = controle.get();
    }

    private void fechar() {
        clicar(tela, R.string.btn_fechar);
        assertTrue(tela.isFinishing());
        // Runs the rest of the lifecycle so the screen is torn down before the test reopens or
        // inspects the main screen.
        controle.pause().stop().destroy();
    }

    private void responder(boolean certa) {
        // Picks the option that matches the answer when certa is true and the other one otherwise;
        // for example, an answer of F with certa false gives verdadeiro true, so Verdadeiro is
        // clicked and the answer is wrong.
        boolean verdadeiro = tela.item.resposta.equals("V") == certa;
        (verdadeiro ? tela.opcaoVerdadeiro : tela.opcaoFalso).performClick();
        tela.btnOk.performClick();
    }

    private void responderCertas(int total) {
        for (int i = 0; i < total; i++) {
            responder(true);
            tela.btnProximo.performClick();
        }
    }

    private static String texto(TextView v) {
        return v.getText().toString();
    }

    private classeDadosHistorico linhaHistorico(int posicao) {
        // Reads the adapter's row object, not a view, so these are the label strings that the row
        // will show.
        return (classeDadosHistorico) ((ListView) principal.findViewById(R.id.listaHistorico)).getAdapter().getItem(posicao);
    }

    @Test
    public void comecarAbreNovoJogoComTresPontosETempo() {
        abrir(true);
        assertEquals(" -- Questões --", tela.getTitle().toString());
        assertEquals("Pontuação: 3.0", texto(tela.labelPontuacao));
        assertEquals("Em andamento: 0/12 - Desconto por erro: 0.25", texto(tela.labelInfsAdicionais));
        assertEquals("Maior pontuação: 3.0", texto(tela.lblMaiorPontuacao));
        assertEquals(12, tela.vetorItens.size());
        assertTrue(tela.vetorItens.contains(tela.item));
        assertEquals(tela.item.item, texto(tela.labelItem));
        assertTrue(tela.btnOk.isEnabled());
        assertFalse(tela.btnProximo.isEnabled());
        assertEquals("Tempo restante: 49", texto(tela.labelTempoRestante));
    }

    @Test
    public void questoesPendentesIntercalamFalsasEVerdadeiras() {
        // 6 false and 7 true: the seventh true one falls past the end of the list and is appended.
        inserirQuestoes(1, "V", 0);
        abrir(true);
        StringBuilder respostas = new StringBuilder();
        for (dadosItem d : tela.vetorItens) respostas.append(d.resposta);
        assertEquals("FVFVFVFVFVFVV", respostas.toString());
    }

    @Test
    public void opcoesSeExcluemEOkSemEscolhaSoAvisa() {
        abrir(true);
        tela.btnOk.performClick();
        assertEquals("Escolha Verdadeiro ou Falso.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pontuação: 3.0", texto(tela.labelPontuacao));
        assertTrue(tela.btnOk.isEnabled());

        tela.opcaoVerdadeiro.performClick();
        tela.opcaoFalso.performClick();
        assertFalse(tela.opcaoVerdadeiro.isChecked());
        tela.opcaoVerdadeiro.performClick();
        assertFalse(tela.opcaoFalso.isChecked());
    }

    @Test
    public void okPontuaCertaMaisUmEErradaMenosDesconto() {
        abrir(true);
        responder(true);
        assertEquals("Pontuação: 4.0", texto(tela.labelPontuacao));
        assertEquals("Resposta correta!", texto(tela.lblResposta));
        assertFalse(tela.btnOk.isEnabled());
        assertTrue(tela.btnProximo.isEnabled());

        dadosItem anterior = tela.item;
        tela.btnProximo.performClick();
        assertNotSame(anterior, tela.item);
        assertFalse(tela.opcaoVerdadeiro.isChecked() || tela.opcaoFalso.isChecked());
        assertTrue(tela.btnOk.isEnabled());
        assertFalse(tela.btnProximo.isEnabled());

        responder(false);
        // One right answer and then one wrong one: 3 + 1 - 0.25 = 3.75, with two of the 12
        // answered.
        assertEquals("Pontuação: 3.75", texto(tela.labelPontuacao));
        assertEquals("Resposta errada!", texto(tela.lblResposta));
        assertEquals("Em andamento: 2/12 - Desconto por erro: 0.25", texto(tela.labelInfsAdicionais));
    }

    @Test
    public void tempoEsgotadoDescontaEPassaAoProximo() {
        abrir(true);
        // After 49 of the 50 seconds the question is still open; the last second times it out and
        // deducts 0.25, taking 3 to 2.75, while the list keeps its 12 entries.
        esperar(49);
        assertTrue(tela.btnOk.isEnabled());
        esperar(1);
        assertEquals("Tempo esgotado!", texto(tela.labelTempoRestante));
        assertEquals("Pontuação: 2.75", texto(tela.labelPontuacao));
        assertFalse(tela.btnOk.isEnabled());
        assertTrue(tela.btnProximo.isEnabled());
        assertEquals(12, tela.vetorItens.size());
    }

    @Test
    public void pontuacaoZeradaApagaJogoEFechaTela() {
        abrir(true);
        // Twelve timeouts at 0.25 each take the starting 3 points to exactly 0 on the last one,
        // which deletes the game from both the open and the finished history.
        for (int i = 0; i < 12; i++) {
            assertFalse(tela.isFinishing());
            esperar(50);
            tela.btnProximo.performClick();
        }
        assertEquals("Sua pontuação chegou a zero. A partida foi apagada.", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        controle.pause().stop().destroy();

        classeBancoDados bd = new classeBancoDados(RuntimeEnvironment.getApplication());
        assertEquals(0, bd.getHistoricoEmAberto().getCount());
        assertEquals(0, bd.getHistoricos().getCount());
    }

    @Test
    public void todasRespondidasVaiParaHistoricoComDataDeHoje() {
        abrir(true);
        responderCertas(12);
        assertEquals("Parabéns! Você respondeu todas as questões.", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        controle.pause().stop().destroy();

        // All 12 right gives 3 + 12 = 15, shown without decimals in the history and kept as the
        // best score.
        assertEquals("15", linhaHistorico(0).labelPontuacao);
        assertEquals(new SimpleDateFormat("d/M/yyyy").format(new Date()), linhaHistorico(0).labelData);
        assertFalse(principal.btnReset.isEnabled());
        assertEquals(15f, prefs().getFloat("maior_pontuacao", 0), 0);
    }

    @Test
    public void fecharSalvaPontuacaoEComecarRetomaJogo() {
        abrir(true);
        responder(true);
        fechar();
        assertEquals("4", linhaHistorico(0).labelPontuacao);
        assertEquals("Em andamento: 1/12", linhaHistorico(0).labelData);

        retomar();
        assertEquals("Pontuação: 4.0", texto(tela.labelPontuacao));
        assertEquals("Em andamento: 1/12 - Desconto por erro: 0.25", texto(tela.labelInfsAdicionais));
    }

    @Test
    public void marco50DaBonusUmaVezPorJogoEDescontoMeio() {
        // The 39 extra answered rows plus the 12 loaded make 51; eleven more right answers reach
        // 50, so the score is 3 + 11 + 5 bonus = 19 and the deduction per error rises to 0.5.
        jogoEmAndamento(39, false);
        responderCertas(10);
        responder(true);
        assertEquals("Parabéns! Você completou 50 questões e ganhou 5 pontos de bônus!", ShadowToast.getTextOfLatestToast());
        assertEquals("Pontuação: 19.0", texto(tela.labelPontuacao));
        assertEquals("Em andamento: 50/51 - Desconto por erro: 0.5", texto(tela.labelInfsAdicionais));

        // Reaching the same milestone again in the same game gives no second bonus.
        new classeBancoDados(tela).updateVezesRespondido("1", 0);
        // Question 1 was set back to unanswered, so after resuming, one right answer brings the
        // count back to 50, and the score only rises by 1, from 19 to 20.
        fechar();
        retomar();
        responder(true);
        assertEquals("Pontuação: 20.0", texto(tela.labelPontuacao));
    }

    @Test
    public void marco350DescontoUmEMeio() {
        // The 338 extra rows plus the 12 loaded make 350, and twelve right answers complete all of
        // them, reaching the 350 mark.
        jogoEmAndamento(338, false);
        responderCertas(11);
        responder(true);
        assertEquals("Parabéns! Você completou 350 questões e ganhou 35 pontos de bônus!", ShadowToast.getTextOfLatestToast());
        assertEquals("Em andamento: 350/350 - Desconto por erro: 1.5", texto(tela.labelInfsAdicionais));
    }

    @Test
    public void marco300ComRankingDesbloqueiaConquistaEMostraAnuncio() throws Exception {
        // 288 + 12 = 300; with ranking on, achievement_6_nvel_completado is unlocked (state 0) and
        // the achievements screen opens before any toast or interstitial.
        jogoEmAndamento(288, true);
        responderCertas(11);
        responder(true);

        assertEquals(0, estadoConquista(R.string.achievement_6_nvel_completado));
        ShadowActivity.IntentForResult telaConquistas = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", telaConquistas.intent.getAction());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        // Only once the achievements screen returns do the bonus toast and the interstitial
        // appear: 3 + 12 + 30 = 45.
        shadowOf(tela).receiveResult(telaConquistas.intent, Activity.RESULT_OK, null);
        assertEquals("Parabéns! Você completou 300 questões e ganhou 30 pontos de bônus!", ShadowToast.getTextOfLatestToast());
        assertEquals("Pontuação: 45.0", texto(tela.labelPontuacao));
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }
}
