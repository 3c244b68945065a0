package com.cj.blink;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Instances may be reused by the container, so attributes are reset to the constructor defaults
 * after each doEndTag and on release.
 */
public class BlinkWindowTag extends BodyTagSupport 
{
    /**
     * Page attribute key and prefix of the generated function names. It differs from the other
     * blink tags, so counters and names do not clash.
     */
    private final static String BLINK_TAG = "blnkwndwtgcj2005"; 

    private String  color1;
    private String  color2;
    private String  frequency;
    private String  sBody;
    private boolean cond;
    
    public BlinkWindowTag()
    {
        super();
        
        this.color1 = "#FFFFFF";
        this.color2 = "#f9f9f9";
        this.frequency = "100";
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
     * Capture the body content and clear it; the body is not written out
     */
    public int doAfterBody() throws JspException 
    {
        BodyContent bc = getBodyContent();

        if (bc != null) {

            sBody = bc.getString();
            bc.clearBody();
        }
        return SKIP_BODY;
    }
    
    /**
     * Writes a script that toggles the page body background between color1
     * and color2 via a JavaScript timer. A page scoped counter makes the
     * function names unique per tag use. If cond is false, nothing is written.
     */
    public int doEndTag() throws JspException 
    {
        // When disabled, nothing is written and the captured body is discarded, but state is still
        // reset for reuse.
        if (!this.cond) {
            
            dropData();
            return EVAL_PAGE;
        }
        StringBuffer data = new StringBuffer("");
        Integer pageVariableValue = 
            (Integer)this.pageContext.getAttribute(BLINK_TAG, PageContext.PAGE_SCOPE);
        
        if (pageVariableValue == null) {
            pageVariableValue = new Integer(0);
        }
        // The counter is per page and starts at 1. The second window tag on a page gets functions
        // BLINK_TAG + "h2" and BLINK_TAG + "s2", each running its own timer on the same
        // document.body.
        int i = pageVariableValue.intValue() + 1;
        this.pageContext.setAttribute(BLINK_TAG, new Integer(i), PageContext.PAGE_SCOPE);
        // No element lookup helper is emitted, since the script only touches document.body.
        data.append("\n<script type=\"text/javascript\" language=\"JavaScript\">\n");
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
        // The s function swaps the body background between color1 and color2 and reschedules
        // itself. Its handle is kept in the global BLINK_TAG + "t" + i, which h cancels. The global
        // BLINK_TAG + "c" + i, flipped on each call, is true while color2 shows; the style is not
        // read back, as browsers hand it back as rgb().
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
        data.append("document.body.style.background=\"");
        data.append(this.color2); 
        data.append("\";");
        data.append("}\n");
        data.append("else\n");
        data.append("{\n");
        data.append("document.body.style.background=\"");
        data.append(this.color1);
        data.append("\";");
        data.append("}\n");
        data.append(BLINK_TAG); 
        data.append("t");
        data.append(i);
        data.append("=setTimeout(\"");
        data.append(BLINK_TAG); 
        data.append("s");
        data.append(i);
        data.append("()\",");
        // The delay is in milliseconds and is inserted as-is, so it must be a JavaScript number.
        data.append(this.frequency);
        data.append(") }\n");
        // Sets color1 first, then calls s to start the cycle.
        data.append("document.body.style.background=\"");
        data.append(this.color1);
        data.append("\";\n");
        data.append(BLINK_TAG); 
        data.append("s");
        data.append(i);
        data.append("();\n");
        data.append("</script>\n");
        try {
                
            this.pageContext.getOut().write(data.toString());
        } catch (Exception e) {
                
            throw new JspException("Could not write data " + e.toString());
        }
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
        this.color1 = "#FFFFFF";
        this.color2 = "#f9f9f9";
        this.frequency = "100";
        this.sBody = null;
        this.cond = true;
    }
}
