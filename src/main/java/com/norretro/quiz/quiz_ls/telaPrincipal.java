/*
 * Runs the quiz's start screen. It lists the open game and past scores from the local database and
 * keeps the best score in preferences. When the ranking checkbox is on, it links the player to the
 * Play Games leaderboard and achievements. onCreate seeds the database on first run and wires the
 * checkbox; onStart reloads the question total, reconnects if ranking is on and rebuilds the
 * history, which also updates maior_pontuacao. The one static GoogleApiClient is built by
 * conectGooglePlay and reports back here, and onConnected finishes any screen a button asked for
 * before the connection existed, using showRanking and showNiveis. Achievement unlocks are synced
 * both ways between Play Games and preference keys named by achievement id.
 */
package com.norretro.quiz.quiz_ls;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class telaPrincipal extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Mirrors the 'ranking_ativo' preference for other classes; set by onStart and by the checkbox
     * listener.
     */
    public static boolean ranking_ativo = false;
    /**
     * Only a starting value: onStart replaces it with the stored 'totalQCadastradas' preference,
     * or with the database count when that key is absent, before the history list uses it as the
     * denominator.
     */
    public static int totalQuestoesCadastradas = 540; // atualizar sempre que adicionar novas questões.
    /**
     * Static, so it outlives a single activity instance; built lazily by conectGooglePlay and set
     * back to null in onDestroy.
     */
    public static GoogleApiClient mGoogleApiClient = null;
    /**
     * Assigned in onCreate, so it points at the most recently created start screen.
     */
    public static telaPrincipal tPrincipal = null; // controle de acesso a variaveis staticas.
    /**
     * True from the end of onCreate until onDestroy.
     */
    public static boolean classeAtiva = false;  // controle de acesso a variaveis staticas.

    classeBancoDados db;
    public Button btnReset;
    public Button btnStart;
    public Button btnRanking;
    public Button btnConquistas;
    ArrayList<classeDadosHistorico> vetorListaPontos;
    CheckBox ckParticiparRanking;
    SharedPreferences mPrefs;
    SharedPreferences.Editor editorMyAppsPref;
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on
     * REQUEST_RESOLVE_ERROR.
     */
    int REQUEST_LEADERBOARD = 5;
    int REQUEST_RESOLVE_ERROR = 6;
    int REQUEST_ACHIEVEMENTS = 7;
    /**
     * True while a connection-error resolution screen is up, so onConnectionFailed does not launch
     * another; cleared in onStart and on each checkbox click.
     */
    private boolean mResolvingError = false;
    /**
     * Best score seen, read from and written back to the 'maior_pontuacao' preference; the
     * leaderboard receives it times 100 as a whole number.
     */
    float maior_pontuacao = 0;
    /**
     * showRanking and showNiveis record that the leaderboard or achievements screen was requested
     * while disconnected; onConnected opens that screen and clears the flag.
     */
    boolean showRanking = false;
    boolean showNiveis = false;
    /**
     * Set when the quiz screen is launched so that onStop keeps the Play Games connection open;
     * reset in onStart.
     */
    boolean callTelaItem = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Answered count of the open game, or -1 when no game is open.
     */
    int total_q_respondidas = -1;


    /**
     * Rebuilds the score list: the open game comes first, labelled with answered/total, then each
     * finished game with its date. The highest of the stored best and every listed score is saved
     * back. Reset is enabled only while a game is open. Any exception is caught and the method
     * returns silently.
     */
    public void listaPontos_Historico()
    {
        float pontos;

        try
        {
            // Defaults to 3 when no best score is stored yet; for example, a stored 3 and an open
            // game at 4.5 leave 4.5 saved at the end.
            maior_pontuacao = mPrefs.getFloat("maior_pontuacao", 3); //comparar com a pontuação em aberto.
            vetorListaPontos = new ArrayList<>();
            // Reset first so that it stays -1 when the query finds no open game.
            total_q_respondidas = -1;

            // pegar os dados da pontuação em aberto.
            db = new classeBancoDados(getApplicationContext());
            classeDadosHistorico l = null;
            Cursor c2 = db.getHistoricoEmAberto();
            if(c2.getCount() > 0)
            {
                c2.moveToFirst(); // só pode ter um em aberto...
                l = new classeDadosHistorico();
                l.labelPontuacao = c2.getString(c2.getColumnIndex("pontuacao"));
                // The label reads like '<in progress>: 120/540', built from the answered count and
                // the total of registered questions.
                l.labelData = getResources().getString(R.string.tela_item_em_andamento) + ": " + String.valueOf(db.getTotalRespondidas()) + "/" + String.valueOf(totalQuestoesCadastradas);
                total_q_respondidas = db.getTotalRespondidas();
                vetorListaPontos.add(l);
                btnReset.setEnabled(true);

                // Scores come from the database as strings; a non-numeric one makes Float.valueOf
                // throw, which ends the method in the catch.
                pontos=Float.valueOf(l.labelPontuacao);
                if (pontos > maior_pontuacao) maior_pontuacao = pontos;
            }
            else
            {
                btnReset.setEnabled(false);
                // Start gets its start label only when no game is open; otherwise its text is left
                // as it is.
                btnStart.setText(getResources().getString(R.string.btn_comecar));
            }
            c2.close();

            // pegar dados do histórico
            Cursor c = db.getHistoricos();

            if(c.getCount() > 0)
            {
                c.moveToFirst();
                do
                {
                    l = new classeDadosHistorico();
                    l.labelPontuacao = c.getString(c.getColumnIndex("pontuacao"));

                    // Date order follows the 'idioma' string resource: with 'br' it is
                    // day/month/year, otherwise month/day/year, so dia 5 and mes 3 show as 5/3/ano
                    // or 3/5/ano.
                    if (getResources().getString(R.string.idioma).compareTo("br") == 0)
                        l.labelData = c.getString(c.getColumnIndex("dia")) + "/" + c.getString(c.getColumnIndex("mes")) + "/" + c.getString(c.getColumnIndex("ano"));
                    else
                        l.labelData = c.getString(c.getColumnIndex("mes")) + "/" + c.getString(c.getColumnIndex("dia")) + "/" + c.getString(c.getColumnIndex("ano"));

                    vetorListaPontos.add(l);

                    pontos=Float.valueOf(l.labelPontuacao);
                    if (pontos > maior_pontuacao) maior_pontuacao = pontos;

                }
                while(c.moveToNext());
            }
            c.close();

            // A new adapter is attached on each call, so the list shows exactly the rows gathered
            // above.
            ListView listaHistorico = findViewById(R.id.listaHistorico);
            classe_listar_historico_pontos adapter = new classe_listar_historico_pontos(this, vetorListaPontos);
            listaHistorico.setAdapter(adapter);

            editorMyAppsPref.putFloat("maior_pontuacao", maior_pontuacao);
            editorMyAppsPref.apply();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Sends the best score to the leaderboard and logs a post_score analytics event when
     * connected. Otherwise it starts a connection unless one is already in progress, and the score
     * is not sent this time. The score is multiplied by 100 and truncated, so 7.456 becomes 745.
     * The client must already exist.
     */
    private void updateRanking() {
        long pts = (long) (maior_pontuacao * 100);

        if (mGoogleApiClient.isConnected())
        {
            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_ranking_quiz_luan_santana_2016), pts);

            // enviar estatisticas.
            Bundle bundle = new Bundle();
            bundle.putLong(FirebaseAnalytics.Param.SCORE, pts);
            bundle.putString("leaderboard_id", getString(R.string.leaderboard_ranking_quiz_luan_santana_2016));
            mFirebaseAnalytics.logEvent("post_score", bundle);
        }
        else if (!mGoogleApiClient.isConnecting())
        {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Seeds the database from the bundled 'dados1.sql' script on the app's first run and turns
     * ranking on for that run, then binds the buttons and wires the ranking checkbox.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tela_principal);

        db = new classeBancoDados(this);
        tPrincipal = this;

        mPrefs = getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        editorMyAppsPref = mPrefs.edit();

        // verificar a primeira vez que roda o programa
        SharedPreferences wmbPreference = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstRun = wmbPreference.getBoolean("FIRSTRUN", true);
        if (isFirstRun)
        {
            db.inserirDadosInicial("dados1.sql");
            SharedPreferences.Editor editor = wmbPreference.edit();
            editor.putBoolean("FIRSTRUN", false);
            // commit writes synchronously, so FIRSTRUN is stored as false before startup continues
            // and the seed script runs only once.
            editor.commit();

            // First run opts the player into the ranking, so the following onStart connects.
            editorMyAppsPref.putBoolean("ranking_ativo", true);
            editorMyAppsPref.apply();

        }

        btnReset = findViewById(R.id.btnZerar);
        btnStart = findViewById(R.id.btnComecar);
        btnRanking = findViewById(R.id.btnRanking);
        btnConquistas = findViewById(R.id.btnConquistas);
        ckParticiparRanking = findViewById(R.id.ckParticiparRanking);

        ckParticiparRanking.setOnClickListener(new View.OnClickListener()
        {
            // Checking the box connects and enables both Play Games buttons. Unchecking disables
            // them, drops pending screen requests and disconnects. 'ajustar_conquistas' follows
            // the box, so achievements are synced again after ranking is turned back on.
            public void onClick(View v)
            {
                // Cleared so that a failed connection can offer its resolution screen again.
                mResolvingError = false;

                if (ckParticiparRanking.isChecked())
                {
                    conectGooglePlay();
                    btnRanking.setEnabled(true);
                    btnConquistas.setEnabled(true);
                    ranking_ativo = true;
                    editorMyAppsPref.putBoolean("ranking_ativo", true);
                    editorMyAppsPref.putBoolean("ajustar_conquistas", true);

                }
                else
                {
                    btnRanking.setEnabled(false);
                    btnConquistas.setEnabled(false);
                    ranking_ativo = false;
                    editorMyAppsPref.putBoolean("ranking_ativo", false);
                    editorMyAppsPref.putBoolean("ajustar_conquistas", false);
                    showRanking = false;
                    showNiveis = false;

                    if (mGoogleApiClient != null)
                        if (mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
                }

                // A single apply stores both keys for either branch.
                editorMyAppsPref.apply();
            }
        });

        classeAtiva = true;
        maior_pontuacao = 0;

        TextView lblBoasVindas = findViewById(R.id.lblBoas_Vindas_1);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/font1.ttf");
        lblBoasVindas.setTypeface(type);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Runs on each return to this screen, so the history is rebuilt after a quiz and any pending
     * screen requests are dropped.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        totalQuestoesCadastradas = mPrefs.getInt("totalQCadastradas", db.getTotalCadastradas());
        showRanking = false;
        showNiveis = false;
        callTelaItem = false;
        mResolvingError = false;

        if (mPrefs.getBoolean("ranking_ativo", false))
        {
            conectGooglePlay(); //verificar como reconectar ao resume...

            btnRanking.setEnabled(true);
            btnConquistas.setEnabled(true);
            ranking_ativo = true;
            ckParticiparRanking.setChecked(true);

            // The key defaults to true and stays true until loadAchievements stores false;
            // onConnected checks it too, so the sync still runs if the connection finishes later.
            if(mPrefs.getBoolean("ajustar_conquistas", true)) ajustarConquistas();
        }
        else
        {
            btnRanking.setEnabled(false);
            btnConquistas.setEnabled(false);
            ranking_ativo = false;
            ckParticiparRanking.setChecked(false);
        }

        // listar pontuações já feitas
        listaPontos_Historico();
    }

    /**
     * Keeps the connection across the jump to the quiz screen; any other stop disconnects, and the
     * next onStart reconnects when ranking is on.
     */
    @Override
    public void onStop() {

        if (callTelaItem == false && mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();

        super.onStop();
    }

    public void btnStartOnClick(View view)
    {
        callTelaItem = true;
        Intent i = new Intent(telaPrincipal.this, telaItem.class);
        startActivity(i);
    }

    /**
     * After db.reset the list is rebuilt; if no game is left open, Reset is disabled and Start
     * shows its start label.
     */
    public void btnResetOnClick(View view)
    {
        db.reset();
        listaPontos_Historico();

    }

    public void btnRegrasOnClick(View view)
    {
        Intent i = new Intent(telaPrincipal.this, telaRegras.class);
        startActivity(i);
    }

    /**
     * Nulls the shared client so that conectGooglePlay builds a fresh one with the next instance
     * as its listener.
     */
    @Override
    public void onDestroy()
    {
        classeAtiva = false;  // controle de acesso a variaveis staticas.

        if (mGoogleApiClient != null)
        {
            if(mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }

        super.onDestroy();
    }

    /**
     * When connected, submits the best score and opens the leaderboard. Otherwise it connects and
     * sets showRanking, so onConnected does both. Does nothing while no client has been built.
     */
    public void btnRankingOnClick(View view)
    {
        try
        {
            showRanking = false;

            if (mGoogleApiClient != null)
            {
                if (mGoogleApiClient.isConnected())
                {
                    updateRanking();
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_ranking_quiz_luan_santana_2016)), REQUEST_LEADERBOARD);

                }
                else
                {
                    mGoogleApiClient.connect();
                    showRanking = true;
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Offers the platform's resolution screen, such as an account choice, only once;
     * mResolvingError blocks repeats until the next onStart or checkbox click. Failures with no
     * resolution are ignored, and if the resolution screen cannot start, a toast shows the error
     * message.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        try
        {
            if (!mResolvingError)
            {
                if (connectionResult.hasResolution())
                {
                    try
                    {
                        mResolvingError = true;
                        connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                    }
                    catch (Exception e)
                    {
                        Toast toast = Toast.makeText(this, getString(R.string.txt_msg_google_play) + connectionResult.getErrorMessage(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
        catch (Exception ez)
        {
        }
    }

    /**
     * Finishes work deferred until the connection: the achievement sync if it is still pending,
     * then at most one screen. The leaderboard takes priority over achievements, and the best
     * score is submitted just before the leaderboard opens.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        long pts = (long) (maior_pontuacao * 100);

        if(mPrefs.getBoolean("ajustar_conquistas", true)) ajustarConquistas();

        if(showRanking)
        {
            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_ranking_quiz_luan_santana_2016), pts);
            showRanking = false;
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_ranking_quiz_luan_santana_2016)), REQUEST_LEADERBOARD);
        }
        else if (showNiveis)
        {
            loadAchievements();
            showNiveis = false;
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    /**
     * Only the resolution request is handled: after that screen closes, the connection is retried
     * whatever resultCode says, and a new failure reaches onConnectionFailed while mResolvingError
     * is still true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Avaliar a resposta.
        if (requestCode == REQUEST_RESOLVE_ERROR)
        {
            // .. tera q escolher a conta se for o caso...
            mGoogleApiClient.connect();
        }
    }

    /**
     * Builds the shared client with the Games API and scope on first use, then connects unless
     * already connected; the outcome arrives in onConnected or onConnectionFailed.
     */
    public void conectGooglePlay()
    {
        if (mGoogleApiClient == null)
        {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                        .build();
        }

        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    /**
     * Syncs achievements now when connected; otherwise it connects and lets onConnected run the
     * sync. Does nothing before the client exists.
     */
    public void ajustarConquistas()
    {
        if (mGoogleApiClient != null)
        {
            if (mGoogleApiClient.isConnected())
                loadAchievements();
            else
                mGoogleApiClient.connect();
        }
    }

    /**
     * Clears the ten milestone flags, 50 apart from '50Q' to '500Q', and stores 25 under
     * 'bloco_questoes' in one apply.
     */
    public void zerarPontuacaoBonus()
    {
        editorMyAppsPref.putBoolean("50Q", false);
        editorMyAppsPref.putBoolean("100Q", false);
        editorMyAppsPref.putBoolean("150Q", false);
        editorMyAppsPref.putBoolean("200Q", false);
        editorMyAppsPref.putBoolean("250Q", false);
        editorMyAppsPref.putBoolean("300Q", false);
        editorMyAppsPref.putBoolean("350Q", false);
        editorMyAppsPref.putBoolean("400Q", false);
        editorMyAppsPref.putBoolean("450Q", false);
        editorMyAppsPref.putBoolean("500Q", false);

        editorMyAppsPref.putFloat("bloco_questoes", 25);
        editorMyAppsPref.apply();
    }

    /**
     * Same pattern as btnRankingOnClick: when connected it syncs achievements and opens their
     * screen; otherwise it sets showNiveis and connects, so onConnected does both.
     */
    public void btnConquistasOnClick(View view)
    {
        showNiveis = false;

        if (mGoogleApiClient != null)
        {
            if (mGoogleApiClient.isConnected())
            {
                loadAchievements();
                startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
            }
            else
            {
                showNiveis = true;
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Loads achievements on a new thread, waiting at most 30 seconds, then reconciles unlocks with
     * the preference flags keyed by achievement id.
     */
    public void loadAchievements()
    {
        // para não travar o aplicativo, fazer em backgroound...

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    long waitTime = 30;
                    PendingResult<Achievements.LoadAchievementsResult> p = Games.Achievements.load(mGoogleApiClient, false);
                    // await blocks only this worker thread; on timeout or error the status is not
                    // STATUS_OK and nothing changes, so 'ajustar_conquistas' stays true and the
                    // sync is tried again later.
                    Achievements.LoadAchievementsResult r = p.await(waitTime, TimeUnit.SECONDS);
                    int status = r.getStatus().getStatusCode();
                    if (status != GamesStatusCodes.STATUS_OK)
                    {
                        r.release();
                    }
                    else
                    {
                        AchievementBuffer buf = r.getAchievements();
                        int bufSize = buf.getCount();

                        boolean disblock = false; // verificar se será necessário desbloquear o outro...

                        // Walks the buffer from last to first. Once an achievement that is locked
                        // remotely but flagged locally is found, each earlier one still locked
                        // remotely is unlocked on both sides. With three locked remotely and only
                        // the third flagged, all three end up unlocked.
                        for (int i = bufSize - 1; i >= 0; i--)
                        {
                            Achievement ach = buf.get(i);
                            String id = ach.getAchievementId();
                            if (ach.getState() != Achievement.STATE_UNLOCKED) // conquista ainda não desbloqueada no google play.
                            {
                                if (mPrefs.getBoolean(id, false)) // já desbloqueada localmente, desbloquear no google play.
                                {
                                    Games.Achievements.unlock(mGoogleApiClient, id);
                                    disblock = true; // desbloquear as restantes também...
                                }
                                else if (disblock) // uma seguinte já foi desbloqueada, desbloquear esta também.
                                {
                                    Games.Achievements.unlock(mGoogleApiClient, id);

                                    editorMyAppsPref.putBoolean(id, true);
                                    editorMyAppsPref.apply();
                                }
                            }
                            else // já desbloqueada no google play, desbloquear aqui localmente.
                            {
                                // A remote unlock is copied into the local flag.
                                editorMyAppsPref.putBoolean(id, true);
                                editorMyAppsPref.apply();
                            }
                        }
                        //apenas ajustar se preciso...
                        editorMyAppsPref.putBoolean("ajustar_conquistas", false);
                        editorMyAppsPref.apply();
                        r.release();
                    }
                }
                catch (Exception ex) {
                }
            }
        };

        thread.start();
    }

    /**
     * Closes the start screen; onDestroy then disconnects and drops the shared client.
     */
    public void btnFecharOnClick(View view)
    {
        finish();
    }

}
