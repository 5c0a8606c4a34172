/*
 * Shows the rules screen: a titled list of eighteen rule strings from resources, a prompt to rate
 * the app, and buttons to close the screen or open the app's store page.
 */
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
        // The title is framed as ' -- title --' around the localized rules title.
        setTitle(" -- " + getResources().getString(R.string.titulo_tela_regras) + " --");
        setContentView(R.layout.activity_tela_regras);

        // Must run after setContentView, because it looks up the list view in that layout.
        preencherRegras();

        TextView lblAvaliar = findViewById(R.id.lblAvaliar);
        lblAvaliar.setText(getResources().getString(R.string.tela_rating_if_gostando));
    }

    /**
     * Returns to the screen that opened the rules.
     */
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
     * Fills the list in resource order, regra_1 through regra_18, one plain text row each through
     * the platform's simple_list_item_1 layout.
     */
    private void preencherRegras()
    {
        ListView listaRegras = findViewById(R.id.listaRegras);

        ArrayList<String> textosRegras = new ArrayList<>();
        textosRegras.add(getResources().getString(R.string.regra_1));
        textosRegras.add(getResources().getString(R.string.regra_2));
        textosRegras.add(getResources().getString(R.string.regra_3));
        textosRegras.add(getResources().getString(R.string.regra_4));
        textosRegras.add(getResources().getString(R.string.regra_5));
        textosRegras.add(getResources().getString(R.string.regra_6));
        textosRegras.add(getResources().getString(R.string.regra_7));
        textosRegras.add(getResources().getString(R.string.regra_8));
        textosRegras.add(getResources().getString(R.string.regra_9));
        textosRegras.add(getResources().getString(R.string.regra_10));
        textosRegras.add(getResources().getString(R.string.regra_11));
        textosRegras.add(getResources().getString(R.string.regra_12));
        textosRegras.add(getResources().getString(R.string.regra_13));
        textosRegras.add(getResources().getString(R.string.regra_14));
        textosRegras.add(getResources().getString(R.string.regra_15));
        textosRegras.add(getResources().getString(R.string.regra_16));
        textosRegras.add(getResources().getString(R.string.regra_17));
        textosRegras.add(getResources().getString(R.string.regra_18));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textosRegras);

        listaRegras.setAdapter(adapter);
    }
}
