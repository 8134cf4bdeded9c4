/*
 * Checks how ConfigUtils fetches or reads an encrypted, gzipped config file and hands its text to
 * the script engine. setUp writes heroes.cfg into a temporary folder, starts a StandInServer on
 * that folder and points the static ConfigUtils.updateUrl at it. tearDown restores the saved URL
 * and stops the server, so other tests see the default again. Results are read from
 * ConchJNI.calls, which is cleared before each test.
 */
package com.elmelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnelor.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import layaair.game.browser.ConchJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Read when the instance is made, before setUp changes the static field, so tearDown can put
     * the default back.
     */
    private final String defaultUrl = ConfigUtils.updateUrl;
    private final ConfigUtils config = new ConfigUtils();

    @Before
    public void setUp() throws Exception {
        // an update file as the update server has it: gzip, then AES/CBC with the code's key and iv
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        // Two JSON lines; after reading, each line comes back followed by "\n\r", the last one
        // included.
        gzip.write("{\"hero\":\"zhaoyun\"}\n{\"hp\":4}".getBytes("UTF-8"));
        gzip.close();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both strings are 16 bytes in UTF-8, a valid AES-128 key length and the CBC block size
        // the IV must match.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("KEY_PLACEHOLDER_".getBytes("UTF-8"), "AES"),
                new IvParameterSpec("IV_PLACEHOLDER__".getBytes("UTF-8")));
        Files.write(new File(folder.getRoot(), "heroes.cfg").toPath(), cipher.doFinal(zipped.toByteArray()));
        server = new StandInServer(folder.getRoot());
        // ReadConfig is given a bare file name, so the base URL ends in a slash.
        ConfigUtils.updateUrl = server.url() + "/";
        ConchJNI.calls.clear();
    }

    @After
    public void tearDown() {
        ConfigUtils.updateUrl = defaultUrl;
        server.stop();
    }

    @Test
    public void readConfigHandsTheScriptTheFetchedTextOrNoneOnANon200Answer() throws Exception {
        config.ReadConfig("heroes.cfg");
        config.ReadConfig("missing.cfg");
        // The decrypted, unzipped text is passed as the argument of a ReadConfig call in the
        // script.
        assertEquals("com.elmelix.utils.ConfigUtils.ReadConfig({\"hero\":\"zhaoyun\"}\n\r{\"hp\":4}\n\r)", ConchJNI.calls.get(0));
        // A file the server lacks still yields a call, with null as its argument.
        assertEquals("com.elmelix.utils.ConfigUtils.ReadConfig(null)", ConchJNI.calls.get(1));
    }

    @Test
    public void readLocalConfigReadsAFileAndAMissingOneThrows() throws Exception {
        config.ReadLocalConfig(new File(folder.getRoot(), "heroes.cfg").getPath());
        assertEquals("com.elmelix.utils.ConfigUtils.ReadLocalConfig({\"hero\":\"zhaoyun\"}\n\r{\"hp\":4}\n\r)", ConchJNI.calls.get(0));
        try {
            config.ReadLocalConfig(new File(folder.getRoot(), "none.cfg").getPath());
            // Reached only if the missing file is read without throwing, which fails the test.
            throw new AssertionError("no exception");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void anotherKeyDecryptsNothingAndDataThatIsNotGzipUnzipsToNothing() throws Exception {
        // readLocalConfig returns the raw, still encrypted bytes, which both checks below reuse.
        byte[] data = config.readLocalConfig(new File(folder.getRoot(), "heroes.cfg").getPath());
        // With a different key the decryption fails and decryptByte returns null instead of
        // throwing.
        assertNull(config.decryptByte(data, "ANOTHER_KEY_1234", "IV_PLACEHOLDER__"));
        // Bytes without a gzip header also give null.
        assertNull(config.uncompress("plain".getBytes("UTF-8")));
    }
}
