/*
 * The helpers work on the Robolectric application and main looper. Screens are built with
 * ActivityController and setup(), a started screen is rebuilt from the intent the shadow recorded,
 * and question rows go straight into the Item table so a test can fix how many are answered or
 * pending.
 */
package com.norretro.quiz.quiz_ls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share: opening the screens as the app opens them, clicking, letting time pass and
 * filling the database.
 */
class apoioTeste {

    static ActivityController<telaPrincipal> abrirPrincipal() {
        // Each test is a new process, so the Play Games client of an earlier test's screen is gone.
        telaPrincipal.mGoogleApiClient = null;
        return Robolectric.buildActivity(telaPrincipal.class).setup();
    }

    static ActivityController<telaItem> comecar(telaPrincipal principal) {
        principal.btnStart.performClick();
        // performClick only records the intent the main screen started, so the question screen is
        // built from that same intent and gets whatever extras the app put in it.
        return Robolectric.buildActivity(telaItem.class, shadowOf(principal).getNextStartedActivity()).setup();
    }

    static void clicar(Activity tela, int texto) {
        Button b = botao(tela.findViewById(android.R.id.content), tela.getString(texto));
        b.performClick();
    }

    /**
     * Depth-first search in child order: returns the first Button whose text equals texto exactly,
     * or null when none does.
     */
    private static Button botao(View v, String texto) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(texto)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = botao(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        }
        return null;
    }

    static void esperar(int segundos) {
        // Tasks posted to the main looper, such as countdown ticks and the stub client's
        // onConnected, run only when its clock moves here; esperar(0) runs just what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    /** The state Play Games holds for the achievement named by a string resource, or -1 if none. */
    static int estadoConquista(int id) {
        String conquista = RuntimeEnvironment.getApplication().getString(id);
        // A state of 0 is Play Games' unlocked state.
        AchievementBuffer buf = Games.Achievements.load(null, false).await(1, TimeUnit.SECONDS).getAchievements();
        for (int i = 0; i < buf.getCount(); i++) {
            if (buf.get(i).getAchievementId().equals(conquista)) return buf.get(i).getState();
        }
        return -1;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myAppPrefs", 0);
    }

    static void inserirQuestoes(int total, String resposta, int vezesRespondida) {
        SQLiteDatabase db = new classeBancoDados(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int i = 0; i < total; i++) {
            // Rows are named Questão 0 to Questão total-1; in the tests a vezesRespondida of 1
            // counts a question as answered in the open game, and 0 leaves it pending.
            db.execSQL("INSERT INTO Item (nomeItem, resposta, total_vezes_respondido, resolucao) VALUES ('Questão " + i + "', '" + resposta + "', " + vezesRespondida + ", '')");
        }
    }
}
