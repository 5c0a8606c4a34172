/*
 * Finds the launcher activity through the package manager and brings it up with Robolectric's
 * setup(), which runs create, start and resume. It then prints the title and a text outline of
 * every visible view under the content view, walking the tree recursively.
 */
package com.norretro.quiz.quiz_ls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric the way the launcher does, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Context con = RuntimeEnvironment.getApplication();
        Intent i = con.getPackageManager().getLaunchIntentForPackage(con.getPackageName());
        // asSubclass lets the launch intent's class go to buildActivity, and throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> tela = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(tela, i).setup().get();

        System.out.println("== " + activity.getTitle());
        imprimir(activity.findViewById(android.R.id.content), "");
    }

    private void imprimir(View v, String recuo) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // ListView is tested before ViewGroup because it is one; its rows are made from the
        // adapter with getView rather than read as laid-out children, and each row is indented
        // with a bar.
        if (v instanceof ListView) {
            ListView lista = (ListView) v;
            if (lista.getAdapter().getCount() == 0) System.out.println(recuo + "  | (lista vazia)");
            for (int p = 0; p < lista.getAdapter().getCount(); p++) imprimir(lista.getAdapter().getView(p, null, lista), recuo + "  | ");
        } else if (v instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) imprimir(((ViewGroup) v).getChildAt(n), recuo);
        } else if (v instanceof CompoundButton) {
            System.out.println(recuo + (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + ((TextView) v).getText());
        } else if (v instanceof Button) {
            System.out.println(recuo + "<" + ((Button) v).getText() + (v.isEnabled() ? ">" : " (desativado)>"));
        } else if (v instanceof TextView) {
            System.out.println(recuo + ((TextView) v).getText());
        }
    }
}
