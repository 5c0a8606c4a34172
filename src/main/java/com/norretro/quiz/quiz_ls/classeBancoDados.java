/*
 * SQLite helper for a quiz: it keeps quiz sessions in the Historico table and the question items
 * in the Item table. A session starts with addHistorico, which sets every item's answered counter
 * back to 0 and inserts an open row (finalizada=0). While that row is open, getHistoricoEmAberto
 * finds it, updatePontuacao changes its score, updateVezesRespondido and getItens track which
 * items were asked, and the two count methods measure progress. reset closes open rows and stamps
 * them with today's date, and getHistoricos then lists them. Most methods discard exceptions and
 * return null, false, -1 or 0 instead.
 */
package com.norretro.quiz.quiz_ls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class classeBancoDados extends SQLiteOpenHelper {

	/**
	 * Raising this number makes Android call onUpgrade on devices that hold an older database.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "BD_Quizz";
	
	private final String TABLE_Historico = "Historico";
	private final String TABLE_ITEM = "Item";
	
	/**
	 * Kept so onUpgrade and inserirDadosInicial can open files from the app's assets.
	 */
	Context con;
	public classeBancoDados(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		con = context;
	}
	
	/**
	 * Android calls this only when the database file does not yet exist. Any exception is
	 * discarded.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_QUIZZ_TABLE;
		try{
			CREATE_QUIZZ_TABLE = "CREATE TABLE "+TABLE_Historico+" ( "+
					"idHistorico INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"pontuacao real,"+
					"dia text,"+
					"mes text,"+
					"ano text,"+
					"finalizada int)";
	
			db.execSQL(CREATE_QUIZZ_TABLE);
			
			CREATE_QUIZZ_TABLE = "CREATE TABLE "+TABLE_ITEM+" ( "+
					"idItem INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"nomeItem text,"+
					"resposta boolean,"+
					"total_vezes_respondido int,"+
					"resolucao text)";

			db.execSQL(CREATE_QUIZZ_TABLE);
		}catch(Exception e){}
	}

	/**
	 * Acts only when the target version is 2. Each line of databaseV2.sql goes to execSQL on its
	 * own, so every statement must fit on one line.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 2){
			try{
				BufferedReader buff = new BufferedReader(new InputStreamReader(con.getResources().getAssets().open("databaseV2.sql")));
				//ler primeira linha
				String s = buff.readLine();
				//ler mais
				while(s != null){
					db.execSQL(s);
					//ler proximo
					s = buff.readLine();
				}
				buff.close();
			}catch(Exception e){}
		}	
	}
	
	/**
	 * Reads the named asset with the same one-statement-per-line format as onUpgrade.
	 */
	protected void inserirDadosInicial(String nomeFile){		
		try{
			SQLiteDatabase db = getWritableDatabase();	
			BufferedReader buff = new BufferedReader(new InputStreamReader(con.getResources().getAssets().open(nomeFile)));
			//ler primeira linha
			String s = buff.readLine();
			//ler mais
			while(s != null){
				db.execSQL(s);
				//ler proximo
				s = buff.readLine();
			}
			buff.close();
		}catch(Exception e){}
	}
	
	/**
	 * The id is bound as a query argument. The result is true whenever no exception occurs, even
	 * if no row matched, because the update count is not checked.
	 */
	public boolean updateVezesRespondido(String idItem, int total){
		boolean resp;
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
		    values.put("total_vezes_respondido", total);
		    db.update(TABLE_ITEM, values, "idItem=?", new String[]{idItem});
		    
		    resp = true;
		}catch(Exception e){
			resp = false;
		}
		return resp;
	}
	
	/**
	 * Returns true on any update that does not throw, matched or not.
	 */
	public boolean updatePontuacao(long idHistorico, float pont){
		boolean resp;
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
		    values.put("pontuacao", pont);
		    db.update(TABLE_Historico, values, "idHistorico=" + idHistorico, null);
		    
		    resp = true;
		}catch(Exception e){
			resp = false;
		}
		return resp;
	}
	
	/**
	 * Returns only closed sessions, newest first by id. The result is null on failure, and the
	 * caller owns the cursor.
	 */
	public Cursor getHistoricos() {
		Cursor cursor = null;
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery("SELECT * from "+TABLE_Historico+" where finalizada=1 order by idHistorico desc", new String[]{});
		}catch(Exception e){}
	    return cursor;
	}
	
	/**
	 * Clearing every counter first means a new session starts with all items unasked. The date
	 * fields hold "0" until reset stamps them. Returns the new row id, or -1.
	 */
	public long addHistorico(){
		long resp;
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			String query = "update "+TABLE_ITEM+" set total_vezes_respondido=0";
			db.execSQL(query);
			ContentValues values = new ContentValues();
			values.put("pontuacao", 3f);
		    values.put("dia", "0");
		    values.put("mes", "0");
		    values.put("ano", "0");
		    values.put("finalizada", 0);  
		    resp = db.insert(TABLE_Historico, null, values);
		}catch(Exception e){
			resp = -1;
		}
		return resp;
	}
	
	/**
	 * Every row with finalizada=0 is returned, so more than one row comes back if several sessions
	 * are open.
	 */
	public Cursor getHistoricoEmAberto(){
		Cursor cursor = null;
		try{
			SQLiteDatabase db = this.getReadableDatabase();
		    cursor = db.rawQuery("SELECT idHistorico, pontuacao from "+TABLE_Historico+" where finalizada=0", new String[]{});
		}catch(Exception e){}
		return cursor;
	}

	/**
	 * For example, getItens(0) returns the items not yet asked in this session, sorted by their
	 * resposta value.
	 */
	public Cursor getItens(int total_vezes_resp){
		Cursor cursor = null;
		try{
			SQLiteDatabase db = this.getReadableDatabase();
		    cursor = db.rawQuery("SELECT idItem, nomeItem,resposta from "+TABLE_ITEM+" where total_vezes_respondido="+total_vezes_resp+" order by resposta", new String[]{});
		}catch(Exception e){}
		return cursor;		
	}

	public void zerarPontuacao(long id){
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_Historico, "idHistorico="+id, null);
			String query = "update "+TABLE_ITEM+" set total_vezes_respondido=0";
			db.execSQL(query);
		}catch(Exception e){}
	}
	
	/**
	 * Counts only items whose counter is exactly 1. The count is read as a string and parsed.
	 */
	public int getTotalRespondidas(){
		int total;
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT count(idItem) as total from "+TABLE_ITEM+" where total_vezes_respondido=1", new String[]{});		
			cursor.moveToFirst();
		    total = Integer.valueOf(cursor.getString(cursor.getColumnIndex("total")));
		    cursor.close();
		}catch(Exception e){
			total = 0;
		}	    
		return total;
	}
	
	public int getTotalCadastradas(){
		int total;
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT count(idItem) as total from "+TABLE_ITEM, new String[]{});		
			cursor.moveToFirst();
		    total = Integer.valueOf(cursor.getString(cursor.getColumnIndex("total")));
		    cursor.close();
		}catch(Exception e){
			total = 0;
		}	    
		return total;		
	}
	
	/**
	 * Closes every open session at once and stamps it with the device's current date. The day and
	 * month have two digits and the year has four.
	 */
	public void reset(){
  		Date data = Calendar.getInstance().getTime();
		
		String _Day = new SimpleDateFormat("dd").format(data);
		String _Month = new SimpleDateFormat("MM").format(data);
		String _Year = new SimpleDateFormat("yyyy").format(data);
		String query = "update "+TABLE_Historico+" set finalizada=1, dia="+_Day+",mes="+_Month+",ano="+_Year+" where finalizada=0";
		// No try block here, so unlike the other methods, errors reach the caller.
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(query);			
	}
	
}
