package org.zendevex.artplayer.armv7a;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f100024;
    public static final int ijkplayer_dummy = 0x7f1000a1;
    private string() {}
  }
  private R() {}
}
