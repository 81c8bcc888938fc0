package com.lorrenia.mgps.dto;

/**
 * One game's detail as the server sends it.
 */
public class GamedetialModleFourBean
{
  public String name;
  public String[] tabs;
  public String[] pages;
  public String downloadUrl;
  public boolean followed;
  public GameFromPopoWinBean popup;
}
