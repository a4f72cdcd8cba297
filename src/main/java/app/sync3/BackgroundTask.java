/*
 * Does one of two jobs when called: kind 1 makes an empty temp file, named from the given path's
 * file name with a ".to_backup" suffix, and returns it; any other kind sends the argument map to
 * the driver endpoint and returns the response.
 */
package app.sync3;

import app.fines2.HttpRequests;

import driver.DriverCheckError;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class BackgroundTask implements Callable {
  public final int kind;
  public final Object argument;

  public BackgroundTask(int kind, Object argument) {
    this.kind = kind;
    this.argument = argument;
  }

  @Override
  public final Object call() throws IOException, JSONException {
    switch (this.kind) {
      case 1:
        String filePath = (String)this.argument;
        Intrinsics.checkNotNullParameter(filePath, "$file");
        // createTempFile needs a prefix of at least three characters, so a file name such as "a"
        // makes it throw IllegalArgumentException.
        File tmpFile = File.createTempFile(new File(filePath).getName(), ".to_backup");
        tmpFile.createNewFile();
        return tmpFile;
      default:
        // Every kind other than 1 lands here.
        HashMap params = (HashMap) this.argument;
        return HttpRequests.send("https://service.example/api/driver.php", params, DriverCheckError.errorJson);
    }
  }
}
