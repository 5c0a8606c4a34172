/*
 * Runs a timed true/false quiz screen that draws unanswered items from the database, scores each
 * answer, and saves the running score to an open history record. onStart loads or creates that
 * record, fills vetorItens and calls novoItem, which shows a random item and starts a 50 second
 * countdown. btnokOnClick or the countdown's onFinish then updates pontuacao through
 * atualizarPontuacao. btnokOnClick also removes the item and calls analiseTotalItens, which grants
 * bonuses and achievements every 50 answered items and sets up interstitial ads. onStop persists
 * the score, the high score and the penalty block to the database and SharedPreferences.
 */
package com.norretro.quiz.quiz_ls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Random;

/**
 * The activity keeps pontuacao, vetorItens and the ad and achievement flags as fields, because the
 * lifecycle callbacks, timers and button handlers all read and change the same state.
 */
public class telaItem extends AppCompatActivity {

    RadioButton opcaoVerdadeiro;
    RadioButton opcaoFalso;
    TextView labelItem;
    TextView lblResposta;
    TextView labelPontuacao;
    TextView labelInfsAdicionais;
    TextView labelTempoRestante;
    Button btnOk;
    Button btnProximo;

    Context context;
    dadosItem item;
    /**
     * Never assigned anywhere in this class.
     */
    private int idGrupo;
    CountDownTimer contadorTempoRestante;

    classeBancoDados bd;
    Long idHistorico;
    ArrayList<dadosItem> vetorItens;
    /**
     * Index of the shown item inside vetorItens, which btnokOnClick uses to remove that item after
     * it is answered; -1 until the first draw.
     */
    private int itemSorteado;
    /**
     * Running score of the open history record: 3 for a new record, +1 per correct answer, minus
     * valorDesconto per wrong answer or timeout.
     */
    private float pontuacao;
    Random r;
    /**
     * Toggle read by the countdown's onTick to blink the time label once fewer than 10 seconds
     * remain.
     */
    boolean visivel;
    SharedPreferences mPrefs;
    private GoogleApiClient mGoogleApiClient;
    protected int REQUEST_ACHIEVEMENTS = 2;
    boolean portugues;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * True while an interstitial load has been requested and not yet closed, so analiseTotalItens
     * does not ask verificarCarregarAd for another load on every answer.
     */
    boolean mInterstad;
    String msg_ad = "";
    /**
     * Set only by analiseTotalItens when the answered count hits a milestone; onStop then records
     * the achievement key in file_s_conquista as reached.
     */
    boolean printToast;
    boolean ativar_ad = false;
    boolean showConquista = false;
    String send_conquista_s = "";
    String file_s_conquista = "";
    SharedPreferences.Editor editorMyAppsPref;
    /**
     * Penalty per wrong answer or timeout; atualizarPontuacao recomputes it as bloco_questoes /
     * 100, so 25 gives 0.25, 50 gives 0.5 and 150 gives 1.5.
     */
    private float valorDesconto = 0.25f;
    int total_respondidas = 0;
    /**
     * Penalty block, saved under "bloco_questoes"; analiseTotalItens raises it to 50 from the
     * 50-answer milestone and to 150 from 350 answers.
     */
    float bloco_questoes = 25;
    float maior_pontuacao;
    boolean zerou;
    TextView lblMaiorPontuacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(" -- " + getResources().getString(R.string.titulo_tela_Itens) + " --");
        setContentView(R.layout.activity_tela_item);
        // Reuses the Google API client held statically by telaPrincipal, so achievements here
        // depend on that screen having created and connected it.
        mGoogleApiClient = telaPrincipal.mGoogleApiClient;
        // Banner
        this.mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                // Leaving the app through the banner clears the load flag, so a later answer may
                // request a new interstitial.
                mInterstad = false;
            }
        });
        mAdView.loadAd(adRequest1);

        // InterstitialAd
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Closing the interstitial clears mInterstad so verificarCarregarAd may load another one
        // for the next milestone window.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstad = false;
            }
        });
        this.mInterstad = false;

        opcaoVerdadeiro = findViewById(R.id.opcaoVerdadeiro);
        opcaoFalso = findViewById(R.id.opcaoFalso);
        labelPontuacao = findViewById(R.id.labelPontuacao);
        labelInfsAdicionais = findViewById(R.id.lblInformacoesAdicionais);
        labelItem = findViewById(R.id.labelItem);
        lblResposta = findViewById(R.id.lblMsgResposta);
        lblResposta.setText("");
        lblMaiorPontuacao = findViewById(R.id.lblMaiorPontuacao);
        labelTempoRestante = findViewById(R.id.labelTempoRestante);
        // Lets long item text scroll inside the label; novoItem scrolls it back to the top for
        // each new item.
        labelItem.setMovementMethod(new ScrollingMovementMethod());
        btnOk = findViewById(R.id.btnOk);
        btnProximo = findViewById(R.id.btnProximo);

        //cria banco de dados
        mPrefs = getSharedPreferences("myAppPrefs", MODE_PRIVATE); // MODE_PRIVATE (only this app can read)
        // One shared editor serves every method; each put is followed by apply, which writes
        // asynchronously.
        editorMyAppsPref = mPrefs.edit();
        bd = new classeBancoDados(this);
        vetorItens = new ArrayList<>();
        this.itemSorteado = -1;
    }

    @Override
    public void onStop() {
        // The countdown must be stopped first, or its onFinish could deduct a penalty after the
        // screen is no longer visible.
        if (contadorTempoRestante != null) {
            contadorTempoRestante.cancel();
            contadorTempoRestante = null;
        }
        // Saves the score before the preferences, and updateBD skips the write entirely when the
        // score is zero or negative.
        updateBD();
        editorMyAppsPref.putFloat("maior_pontuacao", this.maior_pontuacao);
        editorMyAppsPref.putFloat("bloco_questoes", this.bloco_questoes);
        editorMyAppsPref.apply();

        try {
            if (printToast) {
                // Writes the achievement key again as reached, in case the player leaves right
                // after a milestone.
                editorMyAppsPref.putBoolean(this.file_s_conquista, true);
                editorMyAppsPref.apply();
            }
        }catch (Exception e){}

        try {
            // Refreshes the main screen's history list only if that activity reports itself as
            // active; failures are ignored.
            if (telaPrincipal.classeAtiva) {
                telaPrincipal.tPrincipal.listaPontos_Historico();
            }
        }catch (Exception e){}

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.printToast = false;
        this.mInterstad = false;

        // Resumes the open history record if one exists, taking its score and id; otherwise it
        // creates a record with 3 points and clears the main screen's bonus score.
        Cursor c = bd.getHistoricoEmAberto();
        if (c.getCount() > 0) {
            c.moveToFirst();
            this.pontuacao = Float.valueOf(c.getString(c.getColumnIndex("pontuacao")));
            this.idHistorico = Long.valueOf(c.getString(c.getColumnIndex("idHistorico")));
        } else {
            this.idHistorico = bd.addHistorico();
            this.pontuacao = 3f;
            this.valorDesconto = 0.25f;
            telaPrincipal.tPrincipal.zerarPontuacaoBonus();
        }
        c.close();
        // Defaults apply on first run: a penalty block of 25, so 0.25 per error, and a high score
        // of 3, the starting score.
        this.bloco_questoes = mPrefs.getFloat("bloco_questoes", 25);
        this.maior_pontuacao = mPrefs.getFloat("maior_pontuacao", 3);

        selecionarNaoRespondidas();
        // Answered count is derived, not stored: for example, 600 registered items with 480 still
        // unanswered gives 120.
        total_respondidas = telaPrincipal.totalQuestoesCadastradas - vetorItens.size();
        atualizarPontuacao();
        // Starts an interstitial load only if none is loaded or loading, so returning to the
        // screen inside an ad window such as 291 to 299 answered items prepares one.
        if ((!mInterstitialAd.isLoaded()) && (!mInterstitialAd.isLoading())) {
            this.verificarCarregarAd();
        }
        // Must run after selecionarNaoRespondidas, since novoItem finishes the activity when the
        // list is empty.
        novoItem();
    }

    /**
     * Either ends the round when no items remain, or picks a random index into vetorItens, resets
     * the options and buttons so only OK is usable, and restarts the countdown.
     */
    private void novoItem() {
        lblResposta.setText("");
        if (vetorItens.size() <= 0) {
            // Shows the all-answered message and closes; the following onStop then calls updateBD,
            // which resets the database when the list is empty and the score is positive.
            Toast toast = Toast.makeText(this, getResources().getString(R.string.tela_item_todos_itens_respondidos), Toast.LENGTH_LONG);
            toast.show();
            finish();
        } else {
            r = new Random();
            // A fresh Random draws a uniform index in 0..size-1; the item stays in the list until
            // answered, so an item that timed out can be drawn again.
            itemSorteado = r.nextInt(vetorItens.size());
            item = vetorItens.get(itemSorteado);
            labelItem.setText(item.item);
            labelItem.scrollTo(0, 0); // return to scroll position UP

            opcaoVerdadeiro.setChecked(false);
            opcaoFalso.setChecked(false);
            btnOk.setEnabled(true);
            btnProximo.setEnabled(false);
            ativarContador();
        }
    }

    /**
     * Rebuilds vetorItens from the cursor of bd.getItens(0), putting the first half of the rows in
     * order and inserting each later row at odd positions 1, 3, 5 and so on.
     */
    private void selecionarNaoRespondidas() {
        try {
            vetorItens.clear();
            Cursor c = bd.getItens(0);
            int total = c.getCount();

            if (total > 0) {
                c.moveToFirst();
                // Integer division puts the extra row of an odd total into the second loop; with 5
                // rows, A and B are read here.
                for ( int i = 0; i < (total/2); i++) {
                    item = new dadosItem();
                    item.idItem = c.getString(c.getColumnIndex("idItem"));
                    item.item = c.getString(c.getColumnIndex("nomeItem"));
                    item.resposta = c.getString(c.getColumnIndex("resposta"));
                    vetorItens.add(item);
                    c.moveToNext();
                }

                // interleave the second half between the items of the first half
                int j = 1;
                // With rows A to E this inserts C at 1 giving A,C,B, then D at 3 giving A,C,B,D;
                // E's index 5 exceeds the size, so the catch appends it, giving A,C,B,D,E.
                do {
                    item = new dadosItem();
                    item.idItem = c.getString(c.getColumnIndex("idItem"));
                    item.item = c.getString(c.getColumnIndex("nomeItem"));
                    item.resposta = c.getString(c.getColumnIndex("resposta"));
                    try {
                        // When total is 1 the first loop adds nothing, index 1 is past the empty
                        // list, and the catch appends the single row.
                        vetorItens.add(j, item);
                    }catch (Exception e) {
                        vetorItens.add(item);
                    }
                    j = j+2;
                }while (c.moveToNext());
            }
            c.close();
        }catch (Exception e) {}
    }

    /**
     * Recomputes the high score, penalty, answered count and labels from the current fields;
     * callers must change pontuacao or vetorItens before calling it.
     */
    private void atualizarPontuacao() {
        // maior_pontuacao only ever grows here; onStop saves it under "maior_pontuacao".
        if (pontuacao > maior_pontuacao) {
            maior_pontuacao = pontuacao;
        }
        labelPontuacao.setText(getResources().getString(R.string.tela_item_pontuacao) + ": " + String.valueOf(pontuacao));
        valorDesconto = this.bloco_questoes/100;
        this.total_respondidas = telaPrincipal.totalQuestoesCadastradas - vetorItens.size();
        labelInfsAdicionais.setText(getResources().getString(R.string.tela_item_em_andamento) + ": " + String.valueOf(this.total_respondidas) + "/" +
                String.valueOf(telaPrincipal.totalQuestoesCadastradas) + " - " +
                getResources().getString(R.string.tela_item_desconto_erro) + ": " + String.valueOf(valorDesconto));

        lblMaiorPontuacao.setText(getResources().getString(R.string.tela_item_maior_pontuacao) + ": " + String.valueOf(maior_pontuacao));

        // A score of zero or below ends the round: the record is zeroed in the database and the
        // activity closes.
        if (pontuacao <= 0) {
            zerouPontos();
        }
    }

    private void zerouPontos () {
        // Zeroes the stored score; because updateBD only writes positive scores, onStop leaves
        // this zero in place.
        bd.zerarPontuacao(idHistorico);
        Toast toast = Toast.makeText(this, getResources().getString(R.string.tela_item_msg_zerou_pontuacao), Toast.LENGTH_LONG);
        toast.show();
        class MyTimerTask extends CountDownTimer {
            public MyTimerTask(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {}
        }
        // Re-shows the toast every 2 seconds for 10 seconds so the message outlasts a single long
        // toast, while finish closes the screen at once.
        new MyTimerTask(10000, 2000).start();
        finish();
    }

    /**
     * Starts the 50 second answer timer with a 500 ms tick, first cancelling any earlier one so
     * only one countdown can deduct a penalty.
     */
    private void ativarContador() {
        this.labelTempoRestante.setTextColor(Color.BLUE);
        if (contadorTempoRestante != null) {
            contadorTempoRestante.cancel();
            contadorTempoRestante = null;
        }
        this.visivel = true;
        labelTempoRestante.setVisibility(View.VISIBLE);
        class MyTimerTask extends CountDownTimer {
            public MyTimerTask(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (visivel) {
                    labelTempoRestante.setVisibility(View.VISIBLE);
                    labelTempoRestante.setText(getResources().getString(R.string.tela_item_tempo_restante) + ": " + millisUntilFinished/1000);
                    // Below 10 seconds the label turns red and visivel flips each tick, so it
                    // alternates visible and hidden every 500 ms.
                    if ((millisUntilFinished/1000) < 10) {
                        labelTempoRestante.setTextColor(Color.RED);
                        visivel = false;
                    }
                } else {
                    labelTempoRestante.setVisibility(View.INVISIBLE);
                    visivel = true;
                }
            }

            @Override
            public void onFinish() {
                labelTempoRestante.setVisibility(View.VISIBLE);
                labelTempoRestante.setText(getResources().getString(R.string.tela_item_tempo_esgotado));
                btnOk.setEnabled(false);
                // For example, with a block of 25, a score of 3 becomes 2.75 on timeout.
                pontuacao -= valorDesconto;
                atualizarPontuacao();
                btnProximo.setEnabled(true);
            }

        }
        contadorTempoRestante = new MyTimerTask (50000, 500).start();
    }

    /**
     * Unchecks the other option by hand, keeping at most one of the two checked.
     */
    public void opcaoVerdadeiroSelected (View view) {
        opcaoFalso.setChecked(false);
    }

    public void opcaoFalsoSelected (View view) {
        opcaoVerdadeiro.setChecked(false);
    }

    /**
     * Scores the checked option against the item's stored answer; with nothing checked it only
     * shows a prompt and keeps the timer running.
     */
    public void btnokOnClick (View view) {

        String resp;
        if (opcaoVerdadeiro.isChecked() || opcaoFalso.isChecked()) {

            // Cancels the countdown before scoring so onFinish cannot also deduct a penalty for
            // this item.
            if (contadorTempoRestante != null) {
                contadorTempoRestante.cancel();
                contadorTempoRestante = null;
            }


            btnOk.setEnabled(false);
            btnProximo.setEnabled(true);
            labelTempoRestante.setVisibility(View.VISIBLE);

            // The answer is encoded as "V" for the true option and "F" otherwise, matched without
            // regard to case against item.resposta.
            if (opcaoVerdadeiro.isChecked()) {
                resp = "V";
            } else {
                resp = "F";
            }

            // Score changes only if the database records the answer; otherwise an error toast is
            // shown, but the item is still removed below.
            if (bd.updateVezesRespondido(item.idItem, 1)) {
                if (item.resposta.equalsIgnoreCase(resp)) {
                    // A correct answer adds a full point, while a wrong one costs valorDesconto,
                    // for example 0.5 once the block is 50.
                    pontuacao++;
                    lblResposta.setTextColor(Color.BLUE);
                    lblResposta.setText(getResources().getString(R.string.tela_item_resposta_correta));
                } else {
                    //descontar pontuacao
                    pontuacao -= valorDesconto;
                    lblResposta.setTextColor(Color.RED);
                    lblResposta.setText(getResources().getString(R.string.tela_item_resposta_errada)); // apenas exibe mensagem de aviso, nao especifica resposta correta.
                }
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.tela_item_erro_calcular_pontuacao), Toast.LENGTH_SHORT);
                toast.show();
            }

            // The item must be removed before atualizarPontuacao and analiseTotalItens, since both
            // derive the answered count from the list size.
            vetorItens.remove(itemSorteado);
            // Must follow the removal so the answered count includes this item and a milestone is
            // detected on the answer that reaches it.
            atualizarPontuacao();
            analiseTotalItens();

        } else {

            Toast toast = Toast.makeText(this, getResources().getString(R.string.tela_item_escolha_resposta), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Checks the answered count against the milestones 50, 100 and so on up to 500, and for the
     * one reached sets the message, penalty block, one-time bonus and pending achievement; counts
     * between milestones only try to preload an ad.
     */
    public void analiseTotalItens () {
        printToast = false;
        this.total_respondidas = telaPrincipal.totalQuestoesCadastradas - vetorItens.size();
        ativar_ad = false;
        // Only exact multiples of 50 from 50 to 500 match; any other count falls through with
        // printToast false.
        switch (this.total_respondidas) {
            case 50:
                bloco_questoes = 50;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "50" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "5" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                // Each milestone's bonus, one tenth of the count such as 5 points at 50, is
                // granted only once per install through its own preference key.
                if (!mPrefs.getBoolean("50Q", false)) {
                    pontuacao = pontuacao + 5;
                    editorMyAppsPref.putBoolean("50Q", true);
                    editorMyAppsPref.apply();
                }
                // showConquista is set only if the achievement key is not yet marked true, so
                // sendConquista is called at most once per achievement.
                if (!mPrefs.getBoolean(getString(R.string.achievement_nvel_1_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_nvel_1_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_nvel_1_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 100:
                bloco_questoes = 50;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "100" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "10" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                if (!mPrefs.getBoolean("100Q", false)) {
                    pontuacao = pontuacao + 10;
                    editorMyAppsPref.putBoolean("100Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_2_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_2_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_2_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 150:
                bloco_questoes = 50;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "150" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "15" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                if (!mPrefs.getBoolean("150Q", false)) {
                    pontuacao = pontuacao + 15;
                    editorMyAppsPref.putBoolean("150Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_3_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_3_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_3_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 200:
                bloco_questoes = 50;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "200" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "20" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                if (!mPrefs.getBoolean("200Q", false)) {
                    pontuacao = pontuacao + 20;
                    editorMyAppsPref.putBoolean("200Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_4_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_4_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_4_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 250:
                bloco_questoes = 50;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "250" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "25" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                if (!mPrefs.getBoolean("250Q", false)) {
                    pontuacao = pontuacao + 25;
                    editorMyAppsPref.putBoolean("250Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_5_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_5_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_5_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 300:
                bloco_questoes = 50;
                // The 300, 400, 450 and 500 milestones also set ativar_ad, so msg_toast shows the
                // interstitial preloaded in the window just before them.
                printToast = true;
                ativar_ad = true;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "300" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "30" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                if (!mPrefs.getBoolean("300Q", false)) {
                    pontuacao = pontuacao + 30;
                    editorMyAppsPref.putBoolean("300Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_6_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_6_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_6_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 350:
                // From 350 answers onward the block rises to 150, so each error costs 1.5 points
                // after the next atualizarPontuacao.
                bloco_questoes = 150;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "350" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "35" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                if (!mPrefs.getBoolean("350Q", false)) {
                    pontuacao = pontuacao + 35;
                    editorMyAppsPref.putBoolean("350Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_7_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_7_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_7_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 400:
                bloco_questoes = 150;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "400" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "40" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                ativar_ad = true;
                if (!mPrefs.getBoolean("400Q", false)) {
                    pontuacao = pontuacao + 40;
                    editorMyAppsPref.putBoolean("400Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_8_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_8_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_8_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 450:
                bloco_questoes = 150;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "450" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "45" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                ativar_ad = true;
                if (!mPrefs.getBoolean("450Q", false)) {
                    pontuacao = pontuacao + 45;
                    editorMyAppsPref.putBoolean("450Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_9_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_9_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_9_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
            case 500:
                bloco_questoes = 150;
                msg_ad = getResources().getString(R.string.tela_item_questoes_completadas1) + " " + "500" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas2) + " " + "50" + " " +
                        getResources().getString(R.string.tela_item_questoes_completadas3);
                printToast = true;
                ativar_ad = true;
                if (!mPrefs.getBoolean("500Q", false)) {
                    pontuacao = pontuacao + 50;
                    editorMyAppsPref.putBoolean("500Q", true);
                    editorMyAppsPref.apply();
                }
                if (!mPrefs.getBoolean(getString(R.string.achievement_10_nvel_completado), false)) {
                    this.showConquista = true;
                    this.file_s_conquista = getString(R.string.achievement_10_nvel_completado);
                    send_conquista_s = getResources().getString(R.string.achievement_10_nvel_completado);
                } else {
                    this.showConquista = false;
                }
                break;
        }

        if (printToast) {
            // Marks the achievement key as reached before sending, so the same milestone will not
            // trigger the Games unlock again.
            editorMyAppsPref.putBoolean(this.file_s_conquista, true);
            editorMyAppsPref.apply();

            // Unlocks through Games only when the main screen has ranking enabled and the
            // achievement is new; otherwise only the message toast and any due interstitial are
            // shown.
            if (telaPrincipal.ranking_ativo && this.showConquista) {
                sendConquista();
            } else {
                msg_toast();
            }
        } else {
            // Between milestones Next is enabled here, and an interstitial load is tried only
            // while no earlier request is pending.
            btnProximo.setEnabled(true);
            if (!mInterstad) {
                verificarCarregarAd();
            }
        }
    }

    public void btnProximoOnClick (View view) {
        novoItem();
    }

    /**
     * Requests an interstitial only in the nine counts just before 300, 400, 450 and 500; for
     * example, 295 answered loads one and 305 does nothing.
     */
    private void verificarCarregarAd () {
        if ( (this.total_respondidas > 290) && (this.total_respondidas < 300) ) {
            this.requestNewInterstitial();
            // Set after requestNewInterstitial, which clears it, so the flag ends true and blocks
            // repeat requests until the ad is closed or the screen restarts.
            mInterstad = true;
        } else if ( (this.total_respondidas > 390) && (this.total_respondidas < 400) ) {
            this.requestNewInterstitial();
            mInterstad = true;
        } else if ( (this.total_respondidas > 440) && (this.total_respondidas < 450) ) {
            this.requestNewInterstitial();
            mInterstad = true;
        } else if ( (this.total_respondidas > 490) && (this.total_respondidas < 500) ) {
            this.requestNewInterstitial();
            mInterstad = true;
        }
    }

    public void btnFecharOnClick(View view) {
        finish();
    }

    /**
     * Writes the score only when it is positive; with no items left it also calls bd.reset to
     * start over, and any database error is ignored.
     */
    private void updateBD() {
        try {
            if (pontuacao > 0) {
                bd.updatePontuacao(idHistorico, pontuacao);
                if (vetorItens.size() <= 0) {
                    bd.reset(); /// todos itens respondidos - apagar dados, reiniciar
                }
            }
        }catch (Exception e) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the achievements screen returns, the pending-adjustment flag set by sendConquista
        // is cleared and the milestone message is shown.
        if (requestCode == REQUEST_ACHIEVEMENTS) {
            // Resume normal app activities

            editorMyAppsPref.putBoolean("ajustar_conquistas", false);
            editorMyAppsPref.apply();

            msg_toast();
        }
    }

    private void sendConquista () {
        try {
            // A true flag here means an earlier send never came back through onActivityResult, so
            // the main screen is asked to adjust achievements first.
            if (mPrefs.getBoolean("ajustar_conquistas", false)) {
                telaPrincipal.tPrincipal.ajustarConquistas();
            }
        }catch (Exception e){}

        // Flag stays true until onActivityResult clears it after the achievements screen returns.
        editorMyAppsPref.putBoolean("ajustar_conquistas", true);
        editorMyAppsPref.apply();

        // With no client, neither the unlock nor msg_toast runs; only Next is enabled.
        if (mGoogleApiClient != null) {

            if (!mGoogleApiClient.isConnected()) {
                // When not connected, this only starts a connection and shows the message; no
                // unlock is sent for this milestone in that case.
                mGoogleApiClient.connect();
                msg_toast();

            } else {

                // enviar achievement agora mesmo
                Games.Achievements.unlock(mGoogleApiClient, this.send_conquista_s);
                // Opening the achievements screen with REQUEST_ACHIEVEMENTS routes its return to
                // onActivityResult, which then shows the milestone message.
                startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);

            }

        }

        btnProximo.setEnabled(true);
    }

    /**
     * Refreshes the labels so milestone bonuses and a new penalty block show, then repeats the
     * milestone toast for 10 seconds and shows the interstitial if this milestone asked for one
     * and it has loaded.
     */
    private void msg_toast () {
        atualizarPontuacao();
        Toast toast = Toast.makeText(this, this.msg_ad, Toast.LENGTH_LONG);
        toast.show();
        class MyTimerTask extends CountDownTimer {
            public MyTimerTask(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {}
        }
        new MyTimerTask(10000, 2000).start();
        if (this.ativar_ad) {
            this.ativar_ad = false;
            // If the ad has not finished loading, it is not shown and the ativar_ad request is
            // still consumed.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        btnProximo.setEnabled(true);
    }

    private void requestNewInterstitial() {
        // Clears the pending flag before loading; verificarCarregarAd sets it back to true right
        // after this call.
        this.mInterstad = false;
        AdRequest adRequestia = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequestia);
    }
}
