/*
 * Declares a recorder contract: amplitude, output path, start, stop, readying and old-file
 * removal.
 */
package com.alvino.gapp;

public interface RecordImp {
  public double getAmplitude();
  public String getPath();
  public void start();
  public void stop();
  public void ready();
  public void deleteOldFile();
}
