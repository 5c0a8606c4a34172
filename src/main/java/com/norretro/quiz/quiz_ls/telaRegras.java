package com.norretro.quiz.quiz_ls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class telaRegras extends AppCompatActivity {

    private static final String APP_PNAME = "com.norretro.quiz.quiz_ls";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title is set before setContentView and is framed with " -- " on both sides.
        setTitle(" -- " + getResources().getString(R.string.titulo_tela_regras) + " --");
        setContentView(R.layout.activity_tela_regras);

        preencherRegras();

        TextView lblAvaliar = (TextView)findViewById(R.id.lblAvaliar);
        lblAvaliar.setText(getResources().getString(R.string.tela_rating_if_gostando));
    }

    public void btnFecharOnClick(View view)
    {
        finish();
    }

    public void btnAvaliarOnClick(View view)
    {
        // Opens the app's store page through the market: scheme, which needs an app that handles
        // that scheme; with none installed, the tap does nothing.
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        }
        catch (ActivityNotFoundException e) {}
    }

    /**
     * Fills the list with the 18 rule strings in order. A new rule needs its own resource and a
     * matching add call here.
     */
    private void preencherRegras()
    {
        ListView listaRegras = (ListView)findViewById(R.id.listaRegras);

        ArrayList<String> myStringArray1 = new ArrayList<>();
        myStringArray1.add(getResources().getString(R.string.regra_1));
        myStringArray1.add(getResources().getString(R.string.regra_2));
        myStringArray1.add(getResources().getString(R.string.regra_3));
        myStringArray1.add(getResources().getString(R.string.regra_4));
        myStringArray1.add(getResources().getString(R.string.regra_5));
        myStringArray1.add(getResources().getString(R.string.regra_6));
        myStringArray1.add(getResources().getString(R.string.regra_7));
        myStringArray1.add(getResources().getString(R.string.regra_8));
        myStringArray1.add(getResources().getString(R.string.regra_9));
        myStringArray1.add(getResources().getString(R.string.regra_10));
        myStringArray1.add(getResources().getString(R.string.regra_11));
        myStringArray1.add(getResources().getString(R.string.regra_12));
        myStringArray1.add(getResources().getString(R.string.regra_13));
        myStringArray1.add(getResources().getString(R.string.regra_14));
        myStringArray1.add(getResources().getString(R.string.regra_15));
        myStringArray1.add(getResources().getString(R.string.regra_16));
        myStringArray1.add(getResources().getString(R.string.regra_17));
        myStringArray1.add(getResources().getString(R.string.regra_18));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, myStringArray1);

        listaRegras.setAdapter(adapter);
    }
}
