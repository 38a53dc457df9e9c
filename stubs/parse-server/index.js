// Stand-in host for the app's Parse Server: the real npm parse-server on 127.0.0.1:1337/parse, data in the
// PostgreSQL cluster that start.sh runs (PARSE_DB_URI). appId from PARSE_APP_ID (default "lingyang").
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';   // no ./logs files; console only
const { ParseServer } = require('parse-server');
const e = process.env;
ParseServer.startApp({
  appId: e.PARSE_APP_ID || 'lingyang', masterKey: e.PARSE_MASTER_KEY || 'master-local',
  databaseURI: e.PARSE_DB_URI, serverURL: 'http://127.0.0.1:1337/parse',
  host: '127.0.0.1', port: 1337, mountPath: '/parse', allowClientClassCreation: true,
}).catch(err => { console.error(err); process.exit(1); });
