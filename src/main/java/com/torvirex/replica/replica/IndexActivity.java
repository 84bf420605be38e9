/*
 * Main menu screen. It shows a grid of four button images and opens the screen that matches the
 * tapped one. cargarLista builds the list of drawable ids, which serves both as the adapter's data
 * and as the keys onItemClick switches on. Because cargarLista creates listaIconos, it has to run
 * before the adapter is built.
 */
package com.torvirex.replica.replica;

import Adapters.IndexAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends ActionBarActivity
        implements AdapterView.OnItemClickListener{
    private GridView grid;
    private List<Integer> listaIconos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        cargarLista();
        grid = (GridView)findViewById(R.id.index_grid);
        grid.setOnItemClickListener(this);
        IndexAdapter adapter = new IndexAdapter(this,listaIconos);
        grid.setAdapter(adapter);
    }

    private void cargarLista(){
        listaIconos = new ArrayList<>();
        // List order is grid order; for example, position 2 holds btn_noticias and so opens
        // NoticiasActivity.
        listaIconos.add(R.drawable.btn_partidos);
        listaIconos.add(R.drawable.btn_pregunta);
        listaIconos.add(R.drawable.btn_noticias);
        listaIconos.add(R.drawable.btn_estadisticas);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_index, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Routing goes by the drawable id at the tapped position rather than by the position
        // itself, so reordering cargarLista keeps each button opening its own screen. An id with
        // no case does nothing.
        switch (listaIconos.get(i)){
            case R.drawable.btn_estadisticas:
                Intent intent = new Intent(this,EstadisticasActivity.class);
                startActivity(intent);
                break;
            case R.drawable.btn_noticias:
                intent = new Intent(this,NoticiasActivity.class);
                startActivity(intent);
                break;
            case R.drawable.btn_partidos:
                intent = new Intent(this,PartidosActivity.class);
                startActivity(intent);
                break;
            case R.drawable.btn_pregunta:
                intent = new Intent(this,PreguntaActivity.class);
                startActivity(intent);
                break;
        }
    }
}
