package com.example.administrator.PetSpriteNote.master;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/** The one main-menu row: it exists after the first start, and main_backgroudID (1..6) picks the screens' background. */
public class Mastermenu extends LitePalSupport implements Serializable {
    public int main_backgroudID = 1;
}
