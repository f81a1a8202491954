/*
 * onCreate loads or creates the settings row and wires every button in BUTTONS to the one onClick.
 * showMenu redraws the background and the page label from menu and pages after each change. The
 * page count lives only in this activity's field and goes to each opened list as extra_data. The
 * background choice is saved in the row, so it survives restarts.
 */
package com.example.administrator.PetSpriteNote.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.administrator.PetSpriteNote.R;
import com.example.administrator.PetSpriteNote.master.Mastermenu;

import org.litepal.LitePal;

import java.util.List;

/**
 * The main menu. It keeps the one Mastermenu row (made on the first visit, so later starts skip
 * the consent dialog), opens the four lists, steps the pages per new note (extra_data 1..5 gives
 * 3..7 pages) and the background, and returns RESULT_OK with data_return 10 when the user leaves.
 */
public class MyMainView extends Activity implements View.OnClickListener {
    /** Backgrounds by main_backgroudID 1..6, as the lists show them. */
    private static final int[] BACKGROUNDS = {R.drawable.menumainback7, R.drawable.menumainback8,
            R.drawable.menumainback2, R.drawable.menumainback6, R.drawable.menumainback3, R.drawable.menumainback4};
    /**
     * Each id here gets this activity as its click listener. menu_exit matches no case, so it
     * falls to default and leaves the screen.
     */
    private static final int[] BUTTONS = {R.id.menu_notes, R.id.menu_pages, R.id.menu_images, R.id.menu_plans,
            R.id.menu_videos, R.id.menu_background, R.id.menu_exit};
    private Mastermenu menu;
    /**
     * Starts at 1 on every launch, which the label shows as 3 pages.
     */
    private int pages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_main_view);
        List<Mastermenu> rows = LitePal.findAll(Mastermenu.class);
        // Only the first row is used, and a new row is saved at once so that later launches find
        // it.
        if (rows.isEmpty()) {
            menu = new Mastermenu();
            menu.save();
        } else {
            menu = rows.get(0);
        }
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        showMenu();
    }

    private void showMenu() {
        ((ImageView) findViewById(R.id.main_background)).setImageResource(BACKGROUNDS[menu.main_backgroudID - 1]);
        ((Button) findViewById(R.id.menu_pages)).setText("每篇笔记：" + (pages + 2) + "页");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_notes:
                open(NoteCatalogView.class);
                break;
            case R.id.menu_pages:
                // Cycles through 1 to 5, because 5 % 5 + 1 gives 1, so the label goes 3, 4, 5, 6,
                // 7 and back to 3.
                pages = pages % 5 + 1;
                showMenu();
                break;
            case R.id.menu_images:
                open(NoteImagefolderView.class);
                break;
            case R.id.menu_plans:
                open(NotePlanView.class);
                break;
            case R.id.menu_videos:
                open(NoteVideofolderView.class);
                break;
            case R.id.menu_background:
                // Cycles through 1 to 6 across BACKGROUNDS (6 % 6 + 1 = 1) and saves the row so
                // the choice persists.
                menu.main_backgroudID = menu.main_backgroudID % BACKGROUNDS.length + 1;
                menu.save();
                showMenu();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // The lists receive the raw count from 1 to 5, not the page number the label shows.
        intent.putExtra("extra_data", pages);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The back key and the exit button both leave with this result.
        setResult(RESULT_OK, new Intent().putExtra("data_return", 10));
        finish();
    }
}
