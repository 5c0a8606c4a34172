/*
 * Plain holder for an item's id, text and answer, all kept as strings.
 */
package com.norretro.quiz.quiz_ls;

public class dadosItem {
	
	protected String idItem;
	protected String item;
	protected String resposta;
}
