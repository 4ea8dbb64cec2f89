/*
 * Entry point of the game as a MIDlet. A static initializer rebuilds a table of strings from
 * packed, XOR-masked chunks and fills the shared lookup tables from it. The constructor reads a
 * state byte and a data text from bundled resources, starts the canvas thread, loads audio,
 * storage and the player, shows the canvas, checks an application property and loads a splash
 * logo. Static helpers exit the app, run request threads, do blocking HTTP GETs and hand a URL to
 * the platform, all through the static instance set in the constructor.
 */
package a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Actor;
import unnamed.Audio;
import unnamed.Codec;
import unnamed.FrameData;
import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.Profile;
import unnamed.RequestTask;
import unnamed.Resources;
import unnamed.Splash;
import unnamed.Storage;
import unnamed.StringList;

public class GameMidlet extends MIDlet{

	public static String[][][] stringTables;
	public static String[][][] altStringTables;
	public static int[][][] intTables;

	/**
	 * Final, so it can only be assigned once, in the static block below.
	 */
	public static final String[][] pairs;

	public static int pageSize;

	/**
	 * Starts at -1, meaning not read; the constructor replaces it with the parsed resource value.
	 */
	public static byte state;

	/**
	 * Text read from a bundled resource by the constructor; it keeps its previous value if that
	 * read fails.
	 */
	public static String data;

	private static GameCanvas canvas;

	/**
	 * Set first in the constructor; exitGame, destroyApp and openPlatformUrl all go through it.
	 */
	public static GameMidlet instance;

	public static Actor player;

	public static FrameData playerStats;

	public static Vector list;
	public static int count;

	public static String text;
	public static String title;

	public static Hashtable cache;

	public static StringList texts;

	/**
	 * Holds 18 entries filled by the static block; the tables below and several methods refer to
	 * them by index.
	 */
	private static final String[] strings;

	// Decodes the packed string table: two blocks of length-prefixed chunks
	static
	{
		// Every slot starts as an empty string, so any slot the chunks don't reach is "" rather
		// than null.
		String[] decoded = new String[18];
		for (int i = 0; i < decoded.length; i++) decoded[i] = "";
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		// Each block is a run of chunks. The first chunk's length is set here, and every later
		// chunk is preceded by one char whose code is its length. pos sits on that length char, so
		// ++pos steps onto the chunk. With a length of 3, pos goes from -1 to 0 and reads chars 0
		// to 2. It then jumps to 3, where the next length char is.
		char chunkLength = '\016';
		int pos = -1;
		// Stops before reading a chunk that would run past the end of the packed text.
		while (pos + chunkLength < packedLength)
		{
			String chunk = packed.substring(++pos, pos + chunkLength);
			// index keeps counting across both blocks, so the second block fills the slots after
			// the first one; more than 18 chunks in total would overflow the array.
			decoded[index++] = decodeXor(toXorChars(chunk));
			if ((pos += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = "".length();
		// The second block's first chunk length is the code of '+', which is 43.
		chunkLength = '+';
		pos = -1;
		while (pos + chunkLength < packedLength)
		{
			String chunk = packed.substring(++pos, pos + chunkLength);
			decoded[index++] = decodeXor(toXorChars(chunk));
			if ((pos += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
		// strings must already be assigned here, because every table below copies entries out of
		// it.
		stringTables = new String[][][] {
			{{strings[11], strings[4], strings[17]}}};

		altStringTables = new String[][][] {{{strings[0], strings[13]}}};
		intTables = new int[][][] {{{19128, 19128}}};
		pairs = new String[][] {
			{strings[15], strings[12]},
			{strings[16], strings[3]}
		};
		pageSize = 8;
		state = -1;
	}

	/**
	 * Only a one-char string gets an extra XOR with 125 on its single char before decodeXor runs;
	 * longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char c[] = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 125;
		}

		return c;
	}

	/**
	 * XORs each char in place with a key picked by its position mod 7, cycling through seven fixed
	 * values; position 8 gives 8 % 7 = 1 and key 0x45. The result is interned, so equal entries
	 * share one instance.
	 */
	private static String decodeXor(char[] chars)
	{
		int length = chars.length;
		for(int i=0;length>i;i++)
		{
			char c = chars[i];
			char key;
			char[] arr = chars;
			int ii = i;
			switch (i % 7) {
			case 0:
				key = (char)69;
				break;
			case 1:
				key = (char)0x45;
				break;
			case 2:
				key = (char)0x21;
				break;
			case 3:
				key = (char)0x34;
				break;
			case 4:
				key = (char)0x79;
				break;
			case 5:
				key = (char)0x25;
				break;
			default:
				key = (char)0x7D;
			}
			arr[ii] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Order matters: instance is set before anything else, the canvas thread and its services are
	 * created before the canvas is shown, and the property check runs after display.
	 */
	public GameMidlet()
	{
		instance = this;
		InputStream resourceAsStream = getClass().getResourceAsStream(strings[9]);
		StringBuffer buffer = new StringBuffer();
		try {
			int read;
			// If the resource is absent or its text isn't a valid byte, the exception is caught
			// and printed. state then stays -1, which triggers reportMissingState below.
			while ((read = resourceAsStream.read()) != -1) {
				buffer.append((char) read);
			}
			state = Byte.parseByte(buffer.toString());
			resourceAsStream.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (state == -1) {
			Resources.reportMissingState();
		}
		String s1 = strings[14];
		InputStream stream = GameUtil.openResource(s1);
		StringBuffer buffer1 = new StringBuffer();
		try {
			int read;
			while ((read = stream.read()) != -1) {
				buffer1.append((char) read);
			}
			data = buffer1.toString();
			stream.close();
		}
		catch (Exception ignored) {
			// data stays unset when the resource cannot be read
		}
		canvas = new GameCanvas();
		// The flag is set only after the thread starts, so constructing the MIDlet again does not
		// start a second canvas thread.
		if (!GameCanvas.threadStarted) {
			(new Thread(canvas)).start();
		}

		GameCanvas.threadStarted = true;
		Audio.getInstance().load();
		player = new Actor();
		playerStats = new FrameData();
		Storage.getInstance().open();
		canvas.sizeChanged(0, 0);
		canvas.init();
		Display.getDisplay(this).setCurrent(canvas);
		Audio.getInstance().profile = Profile.create();
		String s2 = strings[2];
		String s3;
		// The check fails when the property is absent (null) or differs from the expected entry;
		// the failure is reported, but construction carries on.
		if (!((s3 = GameUtil.readProperty(s2)) != null && s3.equals(strings[1]))) {
			Resources.reportFailedCheck();
		}

		try {
			// Applies Codec.expand and then Codec.decode twice, innermost first, before building
			// the image. An IOException leaves Splash.logo as it was.
			Splash.logo = Image.createImage(Codec.decode(Codec.expand(Codec.decode(Codec.expand(new byte[0])))));
		}
		catch (IOException ignored) {
		}
	}

	/**
	 * Swallows any exception from destroyApp, so callers never see a failure to exit.
	 */
	public static void exitGame()
	{
		try {
			instance.destroyApp(true);
		}
		catch (Exception ignored) {
		}
	}

	/**
	 * Ignores the unconditional flag and always notifies the platform that the MIDlet is
	 * destroyed.
	 */
	public void destroyApp(boolean unconditional)
	{
		instance.notifyDestroyed();
	}

	protected void pauseApp()
	{
	}

	protected void startApp()
	{
		// Runs on each start or resume and shows GameCanvas.canvas again.
		Display.getDisplay(this).setCurrent(GameCanvas.canvas);
	}

	/**
	 * Each call starts a new thread; note that RequestTask takes the url first and the id second.
	 */
	public static void startTask(String id, String url)
	{
		new Thread(new RequestTask(url, id)).start();
	}

	/**
	 * Blocking GET. It returns the body decoded with the platform default charset, or null on a
	 * non-200 reply or an IOException. The finally block closes the stream and connection even on
	 * the early null return.
	 */
	public static String httpGet(String url)
	{
		HttpConnection connection = null;
		InputStream input = null;
		try {
			(connection = (HttpConnection)Connector.open(url)).setRequestMethod(strings[7]);
			connection.setRequestProperty(strings[10], strings[6]);
			connection.setRequestProperty(strings[5], strings[8]);
			byte body[] = null;
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			input = connection.openInputStream();
			int length;
			// With a known length it reads until the buffer is full or the stream ends; if the
			// stream ends early, the unread tail of body stays zero bytes.
			if ((length = (int)connection.getLength()) != -1) {
				body = new byte[length];
				int offset = 0;
				int read;
				while (offset < length && (read = input.read(body, offset, length - offset)) != -1) {
					offset += read;
				}
			} else {
				// no length (a chunked reply): read to the end
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int read;
				while ((read = input.read()) != -1) {
					out.write(read);
				}
				body = out.toByteArray();
			}
			return new String(body);
		}
		catch (IOException ignored) {
		}
		finally {
			try {
				if (input != null) {
					input.close();
				}
				if (connection != null) {
					connection.close();
				}
			}
			catch (IOException ignored) {
			}
		}
		return null;
	}

	/**
	 * After handing the URL to the platform, the MIDlet exits. If the platform can't handle the
	 * URL, the exception is printed and the app keeps running.
	 */
	public static void openPlatformUrl(String url)
	{
		try {
			instance.platformRequest(url);
			instance.notifyDestroyed();
		}
		catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
