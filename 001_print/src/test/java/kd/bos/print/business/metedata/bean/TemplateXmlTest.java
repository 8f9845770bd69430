/*
 * Checks that the JAXB-bound template and library export beans go to XML and back without loss.
 * marshal and unmarshal build a new JAXBContext for the bean's class on each call. resource and
 * assertResource build and check one TplResource with every field set, and both bean types use
 * them.
 */
package kd.bos.print.business.metedata.bean;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class TemplateXmlTest {

    /**
     * The context comes from the object's runtime class, so any bean type can be passed.
     */
    static String marshal(Object xml) throws Exception {
        StringWriter out = new StringWriter();
        JAXBContext.newInstance(xml.getClass()).createMarshaller().marshal(xml, out);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T unmarshal(String text, Class<T> type) throws Exception {
        return (T) JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(text));
    }

    static TplResource resource() {
        TplResource resource = new TplResource();
        resource.setRcId(7L);
        resource.setData(new byte[] { 1, 2, 3 });
        resource.setFilename("logo.png");
        resource.setFilesize(3);
        // new Date(0) gives a fixed value, so the read-back date can be compared exactly.
        resource.setCreatetime(new Date(0));
        return resource;
    }

    static void assertResource(TplResource resource) {
        assertEquals(7L, resource.getRcId());
        assertArrayEquals(new byte[] { 1, 2, 3 }, resource.getData());
        assertEquals("logo.png", resource.getFilename());
        assertEquals(3, resource.getFilesize());
        assertEquals(new Date(0), resource.getCreatetime());
    }

    @Test
    void templatesGoToXmlAndBack() throws Exception {
        PrintTplMetaXml template = new PrintTplMetaXml();
        template.setId("1");
        template.setNumber("k");
        template.setModifyVersion(3);
        template.setData("{\"id\":\"1\"}");
        template.setResources(Collections.singletonList(resource()));
        // Adds one empty PrintMetaLangXml. The XML then has no "metaLang" text, and the list reads
        // back empty.
        template.getMetaLangList().add(new PrintMetaLangXml());
        String xml = marshal(template);
        // The template's root element is prtdata, with id written as its first child.
        assertTrue(xml.contains("<prtdata><id>1</id>"), xml);
        assertTrue(xml.contains("<resources><resource>"), xml);
        assertFalse(xml.contains("metaLang"), xml);
        PrintTplMetaXml read = unmarshal(xml, PrintTplMetaXml.class);
        assertEquals("k", read.getNumber());
        assertEquals(3, read.getModifyVersion());
        assertEquals("{\"id\":\"1\"}", read.getData());
        assertResource(read.getResources().get(0));
        assertTrue(read.getMetaLangList().isEmpty());

        LibraryMetaXml library = new LibraryMetaXml();
        library.setNumber("lib");
        library.setGroupId(5);
        library.setPicwidth(640);
        library.setPicHeight(480);
        library.setResources(Collections.singletonList(resource()));
        xml = marshal(library);
        // The library bean's root element is lbrdata.
        assertTrue(xml.contains("<lbrdata>"), xml);
        LibraryMetaXml readLibrary = unmarshal(xml, LibraryMetaXml.class);
        assertEquals("lib", readLibrary.getNumber());
        assertEquals(5, readLibrary.getGroupId());
        assertEquals(640, readLibrary.getPicwidth());
        assertEquals(480, readLibrary.getPicHeight());
        assertResource(readLibrary.getResources().get(0));
    }
}
