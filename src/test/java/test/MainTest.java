/*
 * Tests a helper that reads a test-point XML file and looks up test points and channels through
 * their Property name and value pairs, and checks what main prints. Before each test a fixture
 * file is written into a fresh temporary folder and parsed into the shared xml field, so every
 * query test sees the same three test points.
 */
package test;

import static org.junit.Assert.*;

import com.ivy.tools.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.dom4j.Document;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private Document xml;
	
	@Before
	public void writeXML() throws Exception {
		File file = folder.newFile("points.xml");
		// tp0 has no Name, so three ids but two names; tp1's Label of Beta must not match tp2's
		// Name; a channel named Analog with Type Digital shows that matching reads Type; and it's
		// checks a value holding an apostrophe.
		Files.write(file.toPath(), ("<Root><ct_TestPoint Id=\"tp0\"/>"
				+ "<ct_TestPoint Id=\"tp1\"><Property PropertyName=\"Name\" PropertyValue=\"Alpha\"/><Property PropertyName=\"Label\" PropertyValue=\"Beta\"/>"
				+ "<ct_Channel><Property PropertyName=\"Name\" PropertyValue=\"Analog\"/><Property PropertyName=\"Type\" PropertyValue=\"Digital\"/></ct_Channel>"
				+ "<ct_Channel><Property PropertyName=\"Name\" PropertyValue=\"ch1\"/><Property PropertyName=\"Type\" PropertyValue=\"Analog\"/></ct_Channel>"
				+ "<ct_Channel><Property PropertyName=\"Name\" PropertyValue=\"ch2\"/><Property PropertyName=\"Type\" PropertyValue=\"it's\"/></ct_Channel>"
				+ "</ct_TestPoint>"
				+ "<ct_TestPoint Id=\"tp2\"><Property PropertyName=\"Name\" PropertyValue=\"Beta\"/>"
				+ "<ct_Channel><Property PropertyName=\"Name\" PropertyValue=\"ch3\"/><Property PropertyName=\"Type\" PropertyValue=\"Analog\"/></ct_Channel>"
				+ "</ct_TestPoint></Root>").getBytes(StandardCharsets.UTF_8));
		xml = Main.readXML(file);
	}
	
	@Test
	public void mainPrintsForecastThenMd5() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush plus UTF-8 lets the buffer be decoded with the same charset afterwards.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Main.main(new String[0]);
		} finally {
			// Restoring in finally keeps a throwing main from leaving later output in the buffer.
			System.setOut(out);
		}
		// \R matches any line break, so the platform's separator does not change the count of two
		// lines.
		String[] lines = buffer.toString("UTF-8").split("\\R");
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith("{\"daily\":{\"daily_summary\":"));
		assertTrue(lines[0].endsWith("\"icon\":33}]}"));
		assertEquals("a4c7a1968ef543d2aeb44896482cf4c5", lines[1]);
		// The space and the exclamation mark fall outside the Base64 alphabet, so decoding throws
		// before any byte is shifted.
		assertThrows(IllegalArgumentException.class, () -> CommonUtil.decrypt("not base64!"));
	}
	
	@Test
	public void readXMLParsesAFileAndGivesNullForAMissingOne() throws Exception {
		assertEquals("Root", xml.getRootElement().getName());
		assertNull(Main.readXML(new File(folder.getRoot(), "missing.xml")));
	}
	
	@Test
	public void testPointsAreFoundByIdAndName() {
		assertEquals(Arrays.asList("tp0", "tp1", "tp2"), Main.getTestPointIds(xml));
		assertEquals(Arrays.asList("Alpha", "Beta"), Main.getTestPointNames(xml));
		assertEquals("tp2", Main.getTestPointIdByName(xml, "Beta"));
		assertNull(Main.getTestPointIdByName(xml, "Gamma"));
	}
	
	@Test
	public void channelsAreFoundByType() {
		assertEquals(Arrays.asList("ch1", "ch3"), Main.getChannelNamesByType(xml, "Analog"));
		assertEquals(Arrays.asList("ch2"), Main.getChannelNamesByType(xml, "it's"));
	}
	
	@Test
	public void channelsAreFoundByTypeInOneTestPoint() {
		assertEquals(Arrays.asList("ch3"), Main.getChannelNameByTypeInTestPoint(xml, "Analog", "Beta"));
		// An unknown test point yields an empty list, while an unknown name in
		// getTestPointIdByName yields null.
		assertEquals(Collections.emptyList(), Main.getChannelNameByTypeInTestPoint(xml, "Analog", "Gamma"));
	}

}
