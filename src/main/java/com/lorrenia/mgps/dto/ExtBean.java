package com.lorrenia.mgps.dto;

import java.io.Serializable;

/**
 * What the opener already knows of the game, shown while its detail loads.
 */
public class ExtBean implements Serializable
{
  public String name;
}
