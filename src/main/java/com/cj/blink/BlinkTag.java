package com.cj.blink;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Instances may be reused by the container, so every attribute and the captured body are reset to
 * the constructor defaults after each doEndTag and on release.
 */
public class BlinkTag extends BodyTagSupport 
{
    /**
     * Page attribute key and prefix of every generated id and function name. It differs from the
     * other blink tags, so their counters and names never collide on one page.
     */
    private final static String BLINK_TAG = "blnktgcj2005"; 

    private String  color1;
    private String  color2;
    private String  frequency;
    private String  sBody;
    private boolean cond;
   
    
    public BlinkTag()
    {
        super();
        
        this.color1 = "red";
        this.color2 = "black";
        this.frequency = "100";
        this.sBody = "";
        this.cond = true;
    }
    
    public void setCond(boolean c)
    {
        this.cond = c;
    }
    
    public boolean getCond()
    {
        return this.cond;
    }
        
    public void setColor1(String color)
    {
        this.color1 = color;
    }
    
    public String getColor1()
    {
        return this.color1;
    }
    
    public void setColor2(String color)
    {
        this.color2 = color;
    }
    
    public String getColor2()
    {
        return this.color2; 
    }
    
    public void setFrequency(String frequency)
    {
        this.frequency = frequency;
    }

    public String getFrequency()
    {
        return this.frequency;
    }
    
    /**
     * We capture string between tags to be included into 
     * generated div tag
     */
    public int doAfterBody() throws JspException 
    {
        BodyContent bc = getBodyContent();

        if (bc != null) {

            // The body is evaluated once (SKIP_BODY) and kept here. It reaches the page only
            // through doEndTag.
            sBody = bc.getString();
            bc.clearBody();
        }
        return SKIP_BODY;
    }
    
    /**
     * Wraps the body into a div whose text color toggles between color1 and
     * color2 via a JavaScript timer. Hovering stops the blinking, leaving
     * restarts it. A page scoped counter makes the ids unique per tag use;
     * the element lookup helper is emitted only for the first one.
     * If cond is false, the body is written unchanged.
     */
    public int doEndTag() throws JspException 
    {
        StringBuffer data = new StringBuffer("");
        int i;
        
        // When disabled, the captured body is written without the wrapping div or script, and the
        // page counter is left untouched.
        if (!this.cond) {
            
            data.append(sBody);
        } else {
            Integer pageVariableValue = 
                (Integer)this.pageContext.getAttribute(BLINK_TAG, PageContext.PAGE_SCOPE);

            if (pageVariableValue == null) {
                pageVariableValue = new Integer(0);
            }
            // The counter is per page and starts at 1. The second blinking tag on a page gets i =
            // 2, so its div id is BLINK_TAG + "2" and its timer variable is BLINK_TAG + "t2".
            i = pageVariableValue.intValue() + 1;
            this.pageContext.setAttribute(BLINK_TAG, new Integer(i), PageContext.PAGE_SCOPE);
            data.append("<div id=\"");
            data.append(BLINK_TAG);
            data.append(i);
            data.append("\" onMouseOver=\""); 
            data.append(BLINK_TAG);
            data.append("h");
            data.append(i);
            data.append("()\" onMouseOut=\"");
            data.append(BLINK_TAG); 
            data.append("s");
            data.append(i);
            data.append("()\" >");
            data.append(sBody);
            data.append("</div>");
            // The script follows the closing div, so the element exists when the lookup by id
            // runs.
            data.append("\n<script type=\"text/javascript\" language=\"JavaScript\">\n");
        
            // Only the first tag on the page defines the lookup function BLINK_TAG + "o". Later
            // scripts rely on that earlier definition.
            if (i == 1) {
                data.append("function ");
                data.append(BLINK_TAG);
                data.append("o(id){\n");
                data.append("if (document.getElementById) return document.getElementById(id);\n");
                // Falls back to the older document.layers and document.all models where
                // getElementById is missing.
                data.append("else if (document.layers) return document.layers[id];\n");
                data.append("else if (document.all) return document.all[id];");
                data.append("}\n");
            }        
            // The h function, bound to onMouseOver, cancels the pending timer and so freezes the
            // current text color.
            data.append("function ");
            data.append(BLINK_TAG);
            data.append("h");
            data.append(i);
            data.append("(){");
            data.append("clearTimeout(");
            data.append(BLINK_TAG);
            data.append("t");
            data.append(i);
            data.append(");}\n");
            // The s function, bound to onMouseOut, swaps the text color between color1 and color2
            // and then reschedules itself. Its handle is kept in the global BLINK_TAG + "t" + i
            // for h to cancel. The global BLINK_TAG + "c" + i, flipped on each call, is true while
            // color2 shows; the style is not read back, as browsers hand it back as rgb().
            data.append("function ");
            data.append(BLINK_TAG); 
            data.append("s");
            data.append(i);
            data.append("(){");
            data.append(" if (");
            data.append(BLINK_TAG); 
            data.append("c");
            data.append(i);
            data.append("=!window.");
            data.append(BLINK_TAG);
            data.append("c");
            data.append(i);
            data.append(")");
            data.append("{\n");
            data.append(BLINK_TAG); 
            data.append("o('");
            data.append(BLINK_TAG);
            data.append(i);
            data.append("').style.color=\"");
            data.append(this.color2); 
            data.append("\";}\n");
            data.append("else\n{\n");
            data.append(BLINK_TAG); 
            data.append("o('");
            data.append(BLINK_TAG);
            data.append(i);
            data.append("').style.color=\"");
            data.append(this.color1);
            data.append("\";}\n");
            data.append(BLINK_TAG); 
            data.append("t");
            data.append(i);
            data.append("=setTimeout(\"");
            data.append(BLINK_TAG); 
            data.append("s");
            data.append(i);
            data.append("()\",");
            // The delay is in milliseconds and is inserted as-is, so it must be a JavaScript
            // number. The default "100" toggles ten times a second.
            data.append(this.frequency);
            data.append(") }\n");
            // Sets color1 first, then runs s once to start the cycle.
            data.append(BLINK_TAG); 
            data.append("o('");
            data.append(BLINK_TAG);
            data.append(i);
            data.append("').style.color=\"");
            data.append(this.color1);
            data.append("\";\n");
            data.append(BLINK_TAG); 
            data.append("s");
            data.append(i);
            data.append("();\n");
            data.append("</script>\n");
        }
        try {
            
            pageContext.getOut().write(data.toString());
        } catch (Exception e) {
            
            throw new JspException("Could not write data " + e.toString());
        }
        // Resets so a reused instance does not carry this use's attributes or body into the next
        // tag.
        dropData();
        return EVAL_PAGE;
    }

    /**
     * Release resources
     */
    public void release()
    {
        dropData();
        super.release();
    }
    
    /**
     * Reset all attributes and the captured body to their defaults
     */
    private void dropData()
    {
        this.color1 = "red";
        this.color2 = "black";
        this.frequency = "100";
        this.sBody = "";
        this.cond = true;
    }
}
