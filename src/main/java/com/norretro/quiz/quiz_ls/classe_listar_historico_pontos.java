/*
 * Feeds a list of classeDadosHistorico into a list view, one layout_listar_pontuacao row per entry
 * showing its score and date labels. The list sits in a static field, so every instance reads the
 * list passed to the most recently built adapter.
 */
package com.norretro.quiz.quiz_ls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class classe_listar_historico_pontos extends BaseAdapter {

	private LayoutInflater mInflater;
	private static ArrayList<classeDadosHistorico> historicoArrayList;
	
	public classe_listar_historico_pontos(Context con, ArrayList<classeDadosHistorico> results) {
		historicoArrayList = results;
		mInflater = LayoutInflater.from(con);
	}
	
	@Override
	public int getCount() {
		return historicoArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return historicoArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the entries have no key of their own.
		return position;
	}

	/**
	 * Caches a row's two text views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView labelPontuacao;
		TextView labelData;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Rows are inflated only when there is no recycled view to reuse. The holder stored as the
		// tag is fetched back from reused views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_listar_pontuacao, null);
			holder = new ViewHolder();
			
			holder.labelPontuacao = convertView.findViewById(R.id.lblPontos);
			holder.labelData = convertView.findViewById(R.id.lblData);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.labelPontuacao.setText(historicoArrayList.get(position).labelPontuacao);
		holder.labelData.setText(historicoArrayList.get(position).labelData);

		return convertView;
	}
}
