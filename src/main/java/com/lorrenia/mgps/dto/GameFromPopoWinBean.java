package com.lorrenia.mgps.dto;

/**
 * The tip shown over the detail page.
 */
public class GameFromPopoWinBean
{
  public String content;
}
