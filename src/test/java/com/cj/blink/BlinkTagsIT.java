/*
 * Integration tests fetch a JSP page from the port in the it.port system property and check the
 * markup and scripts that the blink, background-blink and window-blink tags wrote there. getPage
 * runs before every test and keeps the whole response in page. Each test searches that text for
 * literal fragments through assertHas. One test also loads the page in HtmlUnit, runs its scripts
 * and samples an element's style until both colours have appeared.
 */
package com.cj.blink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the three tags as a page uses them: src/test/webapp/tags.jsp, served by the Jetty that
 * mvn verify starts, names the descriptor's uri, and each test reads the HTML it gets back.
 */
public class BlinkTagsIT
{
    /**
     * Prefix carried by the blink tag's element ids and script function names; BACKGROUND and
     * WINDOW play the same role for the other two kinds.
     */
    private final static String BLINK = "blnktgcj2005";
    private final static String BACKGROUND = "blnkbcgrtgcj2005";
    private final static String WINDOW = "blnkwndwtgcj2005";
    /**
     * If it.port is unset, the concatenation puts null where the port goes and getPage fails.
     */
    private final static String PAGE = "http://localhost:" + System.getProperty("it.port") + "/tags.jsp";

    private String page;

    @Before
    public void getPage() throws Exception
    {
        InputStream in = new URL(PAGE).openStream();
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty response would throw instead.
        this.page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
    }

    @Test
    public void blinkWrapsTheBodyInADivWhoseTextColourBlinks()
    {
        // Each call checks that the body ends its div, that the div is set to both colours and
        // that it restarts after the expected delay: 100 ms for use 1, 500 ms for use 2.
        assertHas(">text1</div>", BLINK + "o('" + BLINK + "1').style.color=\"red\"",
            BLINK + "o('" + BLINK + "1').style.color=\"black\"",
            "setTimeout(\"" + BLINK + "s1()\",100)");
        assertHas(">text2</div>", BLINK + "o('" + BLINK + "2').style.color=\"#FF0000\"",
            BLINK + "o('" + BLINK + "2').style.color=\"#0000FF\"",
            "setTimeout(\"" + BLINK + "s2()\",500)");
    }

    @Test
    public void blinkBackgroundWrapsTheBodyInADivWhoseBackgroundBlinks() throws Exception
    {
        assertHas(">box1</div>", BACKGROUND + "o('" + BACKGROUND + "1').style.background=\"#FFFFFF\"",
            BACKGROUND + "o('" + BACKGROUND + "1').style.background=\"#f9f9f9\"",
            "setTimeout(\"" + BACKGROUND + "s1()\",100)");
        assertHas(">box2</div>", BACKGROUND + "o('" + BACKGROUND + "2').style.background=\"yellow\"",
            BACKGROUND + "o('" + BACKGROUND + "2').style.background=\"#00FF00\"",
            "setTimeout(\"" + BACKGROUND + "s2()\",250)");
        // A browser reads a hex colour back as rgb(), so the box must blink all the same.
        assertShows(BACKGROUND + "1", "background: #FFFFFF;", "background: #f9f9f9;");
    }

    @Test
    public void blinkWindowMakesThePageBackgroundBlinkAndWritesNoBody()
    {
        assertHas("document.body.style.background=\"#FFFFFF\"",
            "document.body.style.background=\"#f9f9f9\"", "setTimeout(\"" + WINDOW + "s1()\",100)",
            "document.body.style.background=\"#000000\"", "document.body.style.background=\"silver\"",
            "setTimeout(\"" + WINDOW + "s2()\",700)");
        // The window tag writes no body, so its body texts never reach the page.
        assertFalse(this.page.contains("window1"));
        assertFalse(this.page.contains("window2"));
    }

    @Test
    public void condFalseWritesTheBodyAloneAndLeavesTheCounter()
    {
        assertHas("\ntext-off\n", "\nbox-off\n");
        assertFalse(this.page.contains("window-off"));
        // The next use of each kind still gets 2, and none gets 3.
        assertHas("id=\"" + BLINK + "2\"", "id=\"" + BACKGROUND + "2\"", WINDOW + "s2()");
        assertFalse(this.page.contains(BLINK + "3"));
        assertFalse(this.page.contains(BACKGROUND + "3"));
        assertFalse(this.page.contains(WINDOW + "s3"));
    }

    @Test
    public void eachKindNumbersItsUsesPerPageAndWritesTheLookupOnce()
    {
        assertHas("<div id=\"" + BLINK + "2\" onMouseOver=\"" + BLINK + "h2()\" onMouseOut=\"" + BLINK
            + "s2()\" >text2</div>", "function " + BLINK + "h2(){clearTimeout(" + BLINK + "t2);}",
            "<div id=\"" + BACKGROUND + "1\" onMouseOver=\"" + BACKGROUND + "h1()\" onMouseOut=\""
            + BACKGROUND + "s1()\" >box1</div>",
            "function " + WINDOW + "h2(){clearTimeout(" + WINDOW + "t2);}");
        // Splitting on the definition yields one more piece than there are matches, so length
        // minus 1 counts them; 1 means the lookup is written once however many uses follow. The (
        // is escaped because split takes a regex.
        assertEquals(1, this.page.split("function " + BLINK + "o\\(").length - 1);
        assertEquals(1, this.page.split("function " + BACKGROUND + "o\\(").length - 1);
    }

    /**
     * Runs the page's scripts in HtmlUnit and fails unless the element's style takes both values
     * within two seconds.
     */
    private void assertShows(String id, String style1, String style2) throws Exception
    {
        WebClient client = new WebClient();
        HtmlPage html = client.getPage(PAGE);
        Set<String> seen = new HashSet<String>();
        // 40 rounds of at most 50 ms each give the two-second bound, and the loop stops early once
        // both styles are seen; the set ignores repeats.
        for (int k = 0; k < 40 && !(seen.contains(style1) && seen.contains(style2)); k++) {
            client.waitForBackgroundJavaScript(50);
            seen.add(html.getElementById(id).getAttribute("style"));
        }
        client.close();
        // The message lists every style seen, so it shows which value never appeared.
        assertTrue(id + " showed only " + seen, seen.contains(style1) && seen.contains(style2));
    }

    private void assertHas(String... parts)
    {
        for (String part : parts) {
            // The message includes the whole page so the missing fragment can be compared with
            // what came back.
            assertTrue("page lacks " + part + ":\n" + this.page, this.page.contains(part));
        }
    }
}
