// Stand-in: AMap SDK search type named by the unreachable fragment app/cloud/CloudDetailQuery; members as used.
package com.amap.api.services.cloud;

public class CloudItemDetail {
}
