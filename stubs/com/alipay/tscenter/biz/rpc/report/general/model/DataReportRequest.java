// Plain stand-in for the Alipay security SDK's report RPC types (not shipped in this build).
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportRequest {
}
