<%@ taglib uri="urn:com.cj.blink" prefix="b" %>
<b:blink>text1</b:blink>
<b:blink cond="false">text-off</b:blink>
<b:blinkBackground>box1</b:blinkBackground>
<b:blinkWindow>window1</b:blinkWindow>
<b:blinkBackground cond="false">box-off</b:blinkBackground>
<b:blinkWindow cond="false">window-off</b:blinkWindow>
<b:blink color1="#FF0000" color2="#0000FF" frequency="500">text2</b:blink>
<b:blinkBackground color1="yellow" color2="#00FF00" frequency="250">box2</b:blinkBackground>
<b:blinkWindow color1="#000000" color2="silver" frequency="700">window2</b:blinkWindow>
