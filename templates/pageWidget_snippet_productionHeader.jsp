<%-- Production header of ${widgetClass}, ${label}: ${description} --%>
<html>
<head>
</head>
<body>
