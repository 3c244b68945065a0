<%@ taglib uri="urn:com.cj.blink" prefix="b" %>
<html>
<head><title>Blink tags</title></head>
<body>
<b:blink>Blinks red and black, ten times a second.</b:blink>
<b:blink color1="#FF0000" color2="#0000FF" frequency="500">Blinks red and blue, twice a second.</b:blink>
<b:blink cond="false">Does not blink: cond is false.</b:blink>
<b:blinkBackground>Sits on a background that blinks white and light grey.</b:blinkBackground>
<b:blinkWindow>The whole page's background blinks too.</b:blinkWindow>
</body>
</html>
