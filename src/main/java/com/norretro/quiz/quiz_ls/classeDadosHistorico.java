/*
 * Holds the score and date strings shown in one history row, both empty by default.
 */
package com.norretro.quiz.quiz_ls;

public class classeDadosHistorico {
	protected String labelPontuacao;
	protected String labelData;
	
	public classeDadosHistorico(){
		labelPontuacao = "";
		labelData = "";    	
	}
}
