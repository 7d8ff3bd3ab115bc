package com.pax.dal.entity;

/** Stand-in for the PAX A77 scan result: the decoded text. */
public class ScanResult {
  private final String content;

  public ScanResult(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }
}
