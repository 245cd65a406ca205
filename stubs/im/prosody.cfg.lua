-- IM server of the tests: Debian's prosody as a plain process on 127.0.0.1:5222 for the domain
-- that stubs/backend/data.json names ("im"), without TLS or server-to-server links. Accounts are
-- the couriers' im node / token (made by stubs/im/prosody.sh). Data under $JALRETO_IM_DATA.
local dir = ENV_JALRETO_IM_DATA or "/tmp/jalreto-im"
data_path = dir
certificates = dir
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "presence", "message", "iq", "offline" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
authentication = "internal_hashed"
storage = "internal"
log = { info = "*console" }

VirtualHost "127.0.0.1"
