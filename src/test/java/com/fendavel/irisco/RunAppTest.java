package com.fendavel.irisco;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: starts the stand-in web service, opens the app from its launcher,
 * logs in with -Dapp.user, -Dapp.password and -Dapp.pin (default: the seed's first account),
 * prints what the main screen shows and saves it as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunAppTest extends AppTestBase {

    @Test
    public void run() throws Exception {
        String user = System.getProperty("app.user", USER);
        MainScreen main = startAndLogin(user, System.getProperty("app.password", PASSWORD),
                System.getProperty("app.pin", PIN));
        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen of " + user + " (" + main.getActionBar().getTitle() + "): "
                + LoginTest.texts(screen) + "\nMenu: " + LoginTest.menu(main));

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }
}
