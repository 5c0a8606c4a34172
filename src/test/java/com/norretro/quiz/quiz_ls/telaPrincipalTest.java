/*
 * Tests the main screen against the stub Play Games client and the in-memory leaderboards and
 * achievements. It covers the first-run question load and the history list, upgrading an old
 * database, closing an open game, the rules screen and the ranking check box. It also covers
 * opening the leaderboard and the achievements either at once or after a pending connection
 * completes. Connection results arrive on the paused main looper, so tests call esperar(0) to let
 * onConnected run, and they read launched screens from the intents the shadow recorded.
 */
package com.norretro.quiz.quiz_ls;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
public class telaPrincipalTest {

    ActivityController<telaPrincipal> controle;
    telaPrincipal principal;

    private void abrir() {
        controle = abrirPrincipal();
        principal = controle.get();
    }

    private String linha(int posicao) {
        ListView lista = principal.findViewById(R.id.listaHistorico);
        View v = lista.getAdapter().getView(posicao, null, lista);
        // Builds the row view from the adapter and joins its points and date labels with a space,
        // the form the tests compare against.
        return ((TextView) v.findViewById(R.id.lblPontos)).getText() + " " + ((TextView) v.findViewById(R.id.lblData)).getText();
    }

    private Intent abertaParaResultado(int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(principal).getNextStartedActivityForResult();
        // Fails when the screen was opened with another request code; these tests use 5 for the
        // leaderboard and 7 for achievements.
        assertEquals(requestCode, r.requestCode);
        return r.intent;
    }

    private void religarRanking() {
        // Off and then on: the first click disconnects and the second calls connect, whose
        // onConnected waits on the main looper, so the client is left connecting.
        principal.ckParticiparRanking.performClick();
        principal.ckParticiparRanking.performClick();
        assertTrue(telaPrincipal.mGoogleApiClient.isConnecting());
    }

    private static String hoje() {
        return new SimpleDateFormat("d/M/yyyy").format(new Date());
    }

    @Test
    public void primeiraExecucaoCarregaQuestoesLigaRankingEListaHistorico() {
        classeBancoDados bd = new classeBancoDados(RuntimeEnvironment.getApplication());
        // The first game gets 7.5 and is closed by reset, and the second stays open with 4.25; the
        // list shows the open one first as in progress and the closed one with today's date, and
        // the stored best is 7.5.
        bd.updatePontuacao(bd.addHistorico(), 7.5f);
        bd.reset();
        bd.updatePontuacao(bd.addHistorico(), 4.25f);
        abrir();
        assertEquals(12, telaPrincipal.totalQuestoesCadastradas);
        assertTrue(principal.ckParticiparRanking.isChecked());
        assertTrue(principal.btnRanking.isEnabled() && principal.btnConquistas.isEnabled());
        assertTrue(telaPrincipal.mGoogleApiClient.isConnected());
        assertEquals("4.25 Em andamento: 0/12", linha(0));
        assertEquals("7.5 " + hoje(), linha(1));
        assertTrue(principal.btnReset.isEnabled());
        assertEquals(7.5f, prefs().getFloat("maior_pontuacao", 0), 0);
    }

    @Test
    public void bancoVersao1RecebeQuestoesDaVersao2() {
        Context con = RuntimeEnvironment.getApplication();
        // With FIRSTRUN false the first-run load does not happen, so the count holds only what the
        // upgrade from version 1 adds: 3 questions.
        PreferenceManager.getDefaultSharedPreferences(con).edit().putBoolean("FIRSTRUN", false).commit();
        SQLiteDatabase v1 = con.openOrCreateDatabase("BD_Quizz", 0, null);
        // Creates the tables with the app's own onCreate, then marks the file as version 1 so that
        // opening it runs the upgrade.
        new classeBancoDados(con).onCreate(v1);
        v1.setVersion(1);
        v1.close();
        abrir();
        assertEquals(3, telaPrincipal.totalQuestoesCadastradas);
    }

    @Test
    public void zerarFechaJogoAbertoNoHistorico() {
        abrir();
        ActivityController<telaItem> item = comecar(principal);
        clicar(item.get(), R.string.btn_fechar);
        item.pause().stop().destroy();
        // Closing the question screen left a game open at 3 points; reset closes it, so the only
        // row shows today's date and the button turns off.
        principal.btnReset.performClick();
        assertEquals("3 " + hoje(), linha(0));
        assertEquals(1, ((ListView) principal.findViewById(R.id.listaHistorico)).getAdapter().getCount());
        assertFalse(principal.btnReset.isEnabled());
    }

    @Test
    public void regrasListaAsDezoitoRegrasEAvaliarAbreALoja() {
        abrir();
        clicar(principal, R.string.btn_regras);
        telaRegras regras = Robolectric.buildActivity(telaRegras.class, shadowOf(principal).getNextStartedActivity()).setup().get();
        assertEquals(" -- Regras --", regras.getTitle().toString());
        ListView lista = regras.findViewById(R.id.listaRegras);
        assertEquals(18, lista.getAdapter().getCount());
        // Rule 18 is the last item, at index 17.
        assertEquals(regras.getString(R.string.regra_18), lista.getAdapter().getItem(17));
        assertEquals(regras.getString(R.string.tela_rating_if_gostando), ((TextView) regras.findViewById(R.id.lblAvaliar)).getText().toString());

        clicar(regras, R.string.btn_avaliar);
        Intent loja = shadowOf(regras).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("market://details?id=com.norretro.quiz.quiz_ls", loja.getDataString());
        clicar(regras, R.string.btn_fechar);
        assertTrue(regras.isFinishing());
    }

    @Test
    public void caixaRankingConectaEDesconectaEGuardaEscolha() {
        abrir();
        principal.ckParticiparRanking.performClick();
        assertFalse(principal.btnRanking.isEnabled() || principal.btnConquistas.isEnabled());
        assertFalse(telaPrincipal.mGoogleApiClient.isConnected());

        controle.pause().stop().destroy();
        abrir();
        assertFalse(principal.ckParticiparRanking.isChecked());
        assertFalse(principal.btnRanking.isEnabled() || principal.btnConquistas.isEnabled());

        principal.ckParticiparRanking.performClick();
        assertTrue(principal.btnRanking.isEnabled() && principal.btnConquistas.isEnabled());
        // Checking the box enables the buttons at once, but the connection completes only when the
        // looper runs.
        esperar(0);
        assertTrue(telaPrincipal.mGoogleApiClient.isConnected());
    }

    @Test
    public void rankingEnviaMaiorPontuacaoEAbrePlacar() {
        abrir();
        principal.btnRanking.performClick();
        assertEquals("placar_ranking_quiz", abertaParaResultado(5).getStringExtra("leaderboardId"));
        // The score is sent times 100, as 12.5 becomes 1250 in the next test, so the 300 here
        // matches 3 points.
        assertEquals("post_score score=300 leaderboard_id=placar_ranking_quiz", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void rankingSemConexaoConectaAntesDeAbrirPlacar() {
        prefs().edit().putFloat("maior_pontuacao", 12.5f).commit();
        abrir();
        religarRanking();
        principal.btnRanking.performClick();
        // While the client is still connecting, the click opens nothing; the leaderboard opens
        // once esperar(0) lets onConnected run.
        assertNull(shadowOf(principal).getNextStartedActivityForResult());
        esperar(0);
        assertEquals(1250L, abertaParaResultado(5).getLongExtra("bestScore", 0));
    }

    @Test
    public void conquistasSincronizaNosDoisSentidosEAbreTela() throws Exception {
        abrir();
        String nivel8 = principal.getString(R.string.achievement_8_nvel_completado);
        String nivel9 = principal.getString(R.string.achievement_9_nvel_completado);
        // On Play Games level 8 is unlocked and levels 9 and 10 are only revealed; locally only
        // level 10 is marked unlocked.
        Games.Achievements.unlock(null, nivel8);
        Games.Achievements.reveal(null, nivel9);
        Games.Achievements.reveal(null, principal.getString(R.string.achievement_10_nvel_completado));
        prefs().edit().putBoolean(principal.getString(R.string.achievement_10_nvel_completado), true).commit();

        principal.btnConquistas.performClick();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", abertaParaResultado(7).getAction());
        // Polls up to 100 times at 50 ms, five seconds in all, until level 8 shows in the
        // preferences, and then checks the rest.
        for (int i = 0; i < 100 && !prefs().getBoolean(nivel8, false); i++) Thread.sleep(50);
        // The one unlocked on Play Games comes here; the one unlocked here goes there, and so does the
        // one before it.
        assertTrue(prefs().getBoolean(nivel8, false));
        assertEquals(0, estadoConquista(R.string.achievement_10_nvel_completado));
        assertEquals(0, estadoConquista(R.string.achievement_9_nvel_completado));
        assertTrue(prefs().getBoolean(nivel9, false));
    }

    @Test
    public void conquistasSemConexaoConectaAntesDeAbrirTela() {
        abrir();
        religarRanking();
        principal.btnConquistas.performClick();
        assertNull(shadowOf(principal).getNextStartedActivityForResult());
        esperar(0);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", abertaParaResultado(7).getAction());
    }

    @Test
    public void falhaNaConexaoIniciaResolucaoEReconecta() {
        abrir();
        principal.ckParticiparRanking.performClick();
        PendingIntent resolucao = PendingIntent.getActivity(principal, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        principal.onConnectionFailed(new ConnectionResult(resolucao, "falha"));
        ShadowActivity.IntentSenderRequest pedido = shadowOf(principal).getLastIntentSenderRequest();
        assertEquals(6, pedido.requestCode);
        // While a resolution is open, another failure does not open a second one.
        principal.onConnectionFailed(new ConnectionResult(resolucao, "falha"));
        assertSame(pedido, shadowOf(principal).getLastIntentSenderRequest());

        // Returning OK for request 6 makes the screen connect again; the connection completes
        // after the looper runs.
        shadowOf(principal).callOnActivityResult(6, Activity.RESULT_OK, null);
        esperar(0);
        assertTrue(telaPrincipal.mGoogleApiClient.isConnected());
    }

    @Test
    public void falhaQueNaoAbreResolucaoMostraAviso() {
        abrir();
        // Makes startIntentSenderForResult throw SendIntentException, so the resolution cannot
        // open and the error message appears in a toast instead.
        shadowOf(principal).setThrowIntentSenderException(true);
        PendingIntent resolucao = PendingIntent.getActivity(principal, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        principal.onConnectionFailed(new ConnectionResult(resolucao, "falha"));
        assertEquals("Erro ao conectar ao Google Play Games: falha", ShadowToast.getTextOfLatestToast());
    }
}
