<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" import="com.midadex.infront.assembler.AssemblerFactory,
    com.midadex.infront.assembler.AssemblerSettings, com.midadex.infront.assembler.ContentItem,
    com.midadex.infront.cartridge.ContentInclude, com.midadex.infront.web.tags.PreviewAnchor, java.util.ArrayList,
    java.util.Collections, java.util.List, org.springframework.web.context.WebApplicationContext,
    org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="midadex" uri="http://midadex.com/infront/web/tags" %>
<%@ taglib prefix="host" tagdir="/WEB-INF/tags" %>
<%-- The page assembled for ?contentPath=..., as the assembler servlet assembles it for its path,
     rendered with the tags: each content item of the page in its preview anchor. --%>
<%
    WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(application);
    String contentPath = request.getParameter("contentPath");
    ContentItem root = context.getBean("assemblerFactory", AssemblerFactory.class).createAssembler()
            .assemble(new ContentInclude(contentPath == null ? "" : contentPath));
    List<Object> items = new ArrayList<>();
    for (Object value : root.values()) {
        for (Object item : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
            if (item instanceof ContentItem) {
                items.add(item);
            }
        }
    }
    request.setAttribute("root", root);
    request.setAttribute("items", items);
    request.setAttribute(PreviewAnchor.MIDADEX_PREVIEW_ENABLED,
            context.getBean("assemblerSettings", AssemblerSettings.class).isPreviewEnabled());
%>
<html>
<head><title>${root.title}</title><midadex:pageHead rootContentItem="${root}"/></head>
<body><host:pageBody rootContentItem="${root}">
<h1>${root.name}</h1>
<c:forEach var="item" items="${items}">
<midadex:previewAnchor contentItem="${item}"><h2>${item.name}</h2><p>${item.headline}${item.text}</p></midadex:previewAnchor>
</c:forEach>
</host:pageBody></body>
</html>
