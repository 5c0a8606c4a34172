/*
 * Checks classeBancoDados' history and answered-count queries directly against the fresh database
 * each Robolectric test starts with.
 */
package com.norretro.quiz.quiz_ls;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class classeBancoDadosTest {

    classeBancoDados bd = new classeBancoDados(RuntimeEnvironment.getApplication());

    @Test
    public void historicoListaSoFinalizadosDoMaisNovoAoMaisVelho() {
        // Two games are scored and closed by reset, first with 5 and then with 8, and a third is
        // left open, so only the two closed ones are listed, newest first with 8.
        bd.updatePontuacao(bd.addHistorico(), 5f);
        bd.reset();
        bd.updatePontuacao(bd.addHistorico(), 8f);
        bd.reset();
        bd.addHistorico();
        Cursor c = bd.getHistoricos();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(8f, c.getFloat(c.getColumnIndex("pontuacao")), 0);
    }

    @Test
    public void novoJogoEZerarLimpamAsRespondidas() {
        apoioTeste.inserirQuestoes(2, "V", 1);
        long id = bd.addHistorico();
        // Starting a game brings the two inserted rows, each answered once, back to zero answered.
        assertEquals(0, bd.getTotalRespondidas());
        bd.updateVezesRespondido("1", 1);
        assertEquals(1, bd.getTotalRespondidas());
        bd.zerarPontuacao(id);
        assertEquals(0, bd.getTotalRespondidas());
        assertEquals(0, bd.getHistoricoEmAberto().getCount());
    }
}
