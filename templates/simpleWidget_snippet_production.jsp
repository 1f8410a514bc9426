<%-- Production snippet of the ${widgetName} widget (${widgetPackage}.${widgetClass}): ${description} --%>
${jspCommentOutProductionHelperStart}<%@ page import="${productionHelperPackage}.${productionHelperClass}" %>
<% ${productionHelperClass} helper = new ${productionHelperClass}().getHelper(); %>${jspCommentOutProductionHelperEnd}
<div class="${widgetCssClass}">${label}</div>
<%
${commentOutProductionHelper}	out.print(helper.getCssClass());
%>
