package kd.bos.print.business.metedata.bean;

/**
 * A language's part of a template XML; kept out of the XML body.
 */
public class PrintMetaLangXml {
}
